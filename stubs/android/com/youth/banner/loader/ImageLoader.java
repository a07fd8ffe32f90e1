// Stands in for com.youth.banner 1.4, which no registry here serves: only what the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    // 每张图片一个 ImageView
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}

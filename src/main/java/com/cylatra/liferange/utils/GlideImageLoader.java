/*
 * Loads banner images with Glide and, on tap, opens a dialog holding a zoomable large image. The
 * banner calls createImageView for each slot and then displayImage, which loads the path and
 * attaches a click handler that passes the path on as a drawable resource id. The context
 * constructor also prepares a Transferee and a one-item source list, which initBigImage uses to
 * bind a viewer to an image view.
 */
package com.cylatra.liferange.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylatra.liferange.R;
import com.cylatra.liferange.dialog.BaseHintDialog;
import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressPieIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.shizhefei.view.largeimage.LargeImageView;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GlideImageLoader extends ImageLoader {

    private TransferConfig transferConfig;
    private Transferee transferee;
    private List<String> list = new ArrayList<>();

    public GlideImageLoader(){

    }

    public GlideImageLoader(Context context){
        transferee = Transferee.getDefault(context);
        list.add("http://img5.imgtn.bdimg.com/it/u=2860603325,483757890&fm=11&gp=0.jpg");
    }
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(path).centerCrop().into(imageView);

        imageView.setOnClickListener(v->{
            // The path object is cast to int here, so a tap works only when path holds an Integer
            // resource id.
            showBigImage(context,(int)path);
        });
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
    private void showBigImage(Context context,int resId){

        // The dialog height is 80% of the screen height, truncated to an int; for example, 2000
        // pixels gives 1600.
        double heightPixels = context.getResources().getDisplayMetrics().heightPixels;

        new BaseHintDialog.Builder(context) {

            @Override
            public void convert(View view, Dialog dialog) {
                super.convert(view, dialog);

                LargeImageView largeImageView = view.findViewById(R.id.iv_big);
                largeImageView.setImage(resId);
                // Fixed zoom limits of 1x to 4x replace the values the view would compute,
                // whatever the image size.
                largeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
                    @Override
                    public float getMaxScale(LargeImageView largeImage, int imageWidth, int imageHeight, float maxScale) {
                        return 4.0F;
                    }

                    @Override
                    public float getMinScale(LargeImageView largeImage, int imageWidth, int imageHeight, float minScale) {
                        return 1.0F;
                    }
                });

            }
        }.setContainerView(R.layout.dialog_big_image)
                .setCanceledOnTouchOutside(true)
                .setHeight((int) (0.8*heightPixels))
                .create()
                .show();
    }

    private void initBigImage(ImageView imageView){
        // Configures a viewer with the one-item list, placeholder images for missing and failed
        // loads, a pie progress indicator, a numeric page indicator and drag-to-close, then binds
        // it to imageView.
        transferConfig = TransferConfig.build()
                .setSourceImageList(list) // 资源数组
                .setMissPlaceHolder(R.mipmap.icon_placeholder) // 缺省占位图片
                .setErrorPlaceHolder(R.mipmap.icon_placeholder) // 加载失败占位符
                .setProgressIndicator(new ProgressPieIndicator())
                .setIndexIndicator(new NumberIndexIndicator())
                .setJustLoadHitImage(true)
                .enableDragClose(true)
                .bindImageView(imageView,"http://img5.imgtn.bdimg.com/it/u=2860603325,483757890&fm=11&gp=0.jpg"); // 加载图片
    }
}

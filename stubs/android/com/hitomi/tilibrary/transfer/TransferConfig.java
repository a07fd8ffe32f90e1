// Stands in for com.hitomi transferee, which no registry here serves: only what the app calls.
package com.hitomi.tilibrary.transfer;

import android.widget.ImageView;

import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressPieIndicator;

import java.util.List;

// 只保存传入的配置
public class TransferConfig {
    private List<String> sourceImageList;
    private int missPlaceHolder;
    private int errorPlaceHolder;
    private ProgressPieIndicator progressIndicator;
    private NumberIndexIndicator indexIndicator;
    private boolean justLoadHitImage;
    private boolean enableDragClose;
    private ImageView imageView;
    private String imageUrl;

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setSourceImageList(List<String> sourceImageList) {
            config.sourceImageList = sourceImageList;
            return this;
        }

        public Builder setMissPlaceHolder(int missPlaceHolder) {
            config.missPlaceHolder = missPlaceHolder;
            return this;
        }

        public Builder setErrorPlaceHolder(int errorPlaceHolder) {
            config.errorPlaceHolder = errorPlaceHolder;
            return this;
        }

        public Builder setProgressIndicator(ProgressPieIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(NumberIndexIndicator indexIndicator) {
            config.indexIndicator = indexIndicator;
            return this;
        }

        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            config.justLoadHitImage = justLoadHitImage;
            return this;
        }

        public Builder enableDragClose(boolean enableDragClose) {
            config.enableDragClose = enableDragClose;
            return this;
        }

        public TransferConfig bindImageView(ImageView imageView, String imageUrl) {
            config.imageView = imageView;
            config.imageUrl = imageUrl;
            return config;
        }
    }
}

package com.cybelio.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import callbacks.ConfigHolder;
import callbacks.ImageLoader;
import previewer.ViewFactory;

/**
 * Full-screen swipeable photo preview. PhotoPreviewer.with(activity) ... build().show(factory)
 * opens PhotoPreviewActivity on the given sources, from the view that the factory gives.
 */
public class PhotoPreviewer {
    private final Context context;
    private final PreviewData data;

    private PhotoPreviewer(Builder builder) {
        context = builder.context;
        data = builder.data;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Opens the preview; the factory's view for the current position is where it opens from and closes to. */
    public void show(ViewFactory factory) {
        data.viewFinder = factory == null ? null : factory::createView;
        View target = factory == null ? null : factory.createView(data.options.defaultPosition);
        if (target instanceof ImageView) data.drawable = ((ImageView) target).getDrawable();
        data.pendingEnter = true;
        PhotoPreviewActivity.pending = data;
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).overridePendingTransition(0, 0);
    }

    public static class Builder {
        private final Context context;
        private final PreviewData data = new PreviewData();

        Builder(Context context) {
            this.context = context;
        }

        public Builder indicatorTextColor(int color) {
            data.options.indicatorTextColor = color;
            return this;
        }

        public Builder indicatorSelectedColor(int color) {
            data.options.indicatorSelectedColor = color;
            return this;
        }

        public Builder indicatorNormalColor(int color) {
            data.options.indicatorNormalColor = color;
            return this;
        }

        public Builder backgroundFadeDuration(long millis) {
            data.options.fadeDuration = millis;
            return this;
        }

        public Builder imageLoader(ImageLoader loader) {
            data.config.imageLoader = loader;
            return this;
        }

        public Builder sources(List<?> sources) {
            data.config.items = sources == null ? null : new ArrayList<>(sources);
            return this;
        }

        public Builder defaultShowPosition(int position) {
            data.config.startIndex = position;
            data.options.defaultPosition = position;
            return this;
        }

        public Builder animDuration(long millis) {
            data.options.customDuration = millis;
            return this;
        }

        public Builder swipeDownToClose(boolean enabled) {
            data.options.swipeDownToClose = enabled;
            return this;
        }

        public Builder onLongClickListener(ConfigHolder holder) {
            data.config.holder = holder;
            return this;
        }

        public PhotoPreviewer build() {
            return new PhotoPreviewer(this);
        }
    }
}

/*
 * Implements the app's ImageLoader and the picker library's ImageEngine with one Glide-backed
 * singleton, reached through getInstance. The library-facing methods delegate to the app-facing
 * ones, so each loading rule lives in one method. Request control is routed through other names:
 * pauseRequests reaches Glide's pauseRequests through clearCache, and resumeRequests reaches
 * Glide's resumeRequests through init.
 */
package app.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.preview.ImageLoader;
import app.res.ids.DrawableResources;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * Process-wide image loader for the picker. Every method does nothing when ActivityCompatHelper.assertValidRequest
 * rejects the context, so no load starts for that context.
 */
public class GlideImageLoader implements ImageLoader, ImageEngine {
    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // Library hook for sized loads; maxWidth and maxHeight become Glide's override size in
        // loadImageSized.
        loadImageSized(context, imageView, url, maxWidth, maxHeight);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers reuse loadGif's settings: a bitmap request (only the first frame of an
        // animated source), 180x180 scaled by half, center-cropped and rounded.
        loadGif(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells use the fixed 200x200 center-cropped thumbnail path.
        loadThumbnail(context, url, imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // clearCache pauses Glide requests for this context; it does not clear any cache.
        clearCache(context);
    }

    @Override
    public void resumeRequests(Context context) {
        // init resumes the Glide requests that pauseRequests paused through clearCache.
        init(context);
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches SingletonHolder, and class
     * initialisation makes that construction happen once across threads.
     */
    public static GlideImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void clearCache(Context context) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    @Override
    public void loadGif(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // override(180, 180) with sizeMultiplier(0.5F) makes Glide decode at about 90x90.
        // CenterCrop then fills the target ratio before RoundedCorners(8) rounds the cropped
        // bitmap; swapping the two would round corners that the crop cuts away.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5F)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(DrawableResources.placeholder)
                .into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The 200x200 size ignores the ImageView's measured size; centerCrop fills that square.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(DrawableResources.placeholder)
                .into(imageView);
    }

    @Override
    public void loadImageSized(Context context, ImageView imageView, String imagePath, int width, int height) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Uses the caller's width and height in place of the view's size.
        Glide.with(context).load(imagePath).override(width, height).into(imageView);
    }

    private static abstract class SingletonHolder {
        static final GlideImageLoader INSTANCE = new GlideImageLoader();
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private GlideImageLoader() {
    }
}

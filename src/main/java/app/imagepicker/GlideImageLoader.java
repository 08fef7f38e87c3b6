package app.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.preview.ImageLoader;
import app.res.ids.DrawableResources;
import tools.ContextChecks;
import transformation.CornerTransformation;
import transformation.CropTransformation;

/**
 * Process-wide image loader for the picker. Every method does nothing when ContextChecks.isAlive
 * rejects the context, so no load starts for that context.
 */
public class GlideImageLoader implements ImageLoader {
    public static GlideImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        if (!ContextChecks.isAlive(context)) {
            return;
        }
        Glide.with(context).x();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ContextChecks.isAlive(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void clearCache(Context context) {
        if (ContextChecks.isAlive(context)) {
            Glide.with(context).y();
        }
    }

    @Override
    public void loadGif(Context context, String url, ImageView imageView) {
        if (!ContextChecks.isAlive(context)) {
            return;
        }
        // Decodes at a fixed 180 by 180 size before the crop and corner transformations run,
        // whatever size the target view has.
        Glide.with(context)
                .c()
                .load(url)
                .override(180, 180)
                .g0(0.5F)
                .o0(new CropTransformation(), new CornerTransformation(8))
                .W(DrawableResources.placeholder)
                .into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, String url, ImageView imageView) {
        if (!ContextChecks.isAlive(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .c()
                .W(DrawableResources.placeholder)
                .into(imageView);
    }

    @Override
    public void loadImageSized(Context context, ImageView imageView, String imagePath, int width, int height) {
        if (!ContextChecks.isAlive(context)) {
            return;
        }
        // The caller's width and height go straight to override, so the caller decides the decode
        // size.
        Glide.with(context).load(imagePath).override(width, height).into(imageView);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and class initialisation creates it only once across threads.
     */
    private static abstract class SingletonHolder {
        static final GlideImageLoader INSTANCE = new GlideImageLoader();
    }

    private GlideImageLoader() {
    }
}

/*
 * An ImageView that runs each image and foreground drawable through an optional
 * DrawableTransformer, draws the foreground through a ForegroundHelper and forwards image loader
 * callbacks to an ImageLoadListener. Every image setter ends in setImageDrawableInternal, which
 * keeps the untransformed drawable so setDrawableTransformer can apply a new transformer to it.
 * While a drawable or background is being swapped, updatingDrawable is set, and requestLayout is
 * skipped when the last measure was EXACTLY in both dimensions. onMeasure can replace the measured
 * size with getDefaultSize results when defaultSizeEnabled is on and adjustViewBounds is off.
 */
package com.tencent.fennovex.password.base.widget.imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.image.ImageLoader;

import log.Logger2;

import drawables.ForegroundHelper;

import drawables.TrackedDrawable;

import imageload.ImageLoadListener;

import transformer.DrawableTransformer;

public class ExtendImageView extends ImageView implements ImageLoader.Callback {

    /**
     * Per-thread scratch Rect that getPadding writes into, so hasPadding allocates nothing per
     * call.
     */
    private static final ThreadLocal<Rect> rectHolder = new ThreadLocal<Rect>() {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }
    };

    /**
     * The null checks on overlay matter while ImageView's constructor runs, since it can call
     * overridden methods such as drawableStateChanged before this field is assigned.
     */
    private final ForegroundHelper overlay = new ForegroundHelper(this, null);

    private DrawableTransformer drawableTransformer;
    /**
     * Untransformed image and foreground, kept so a new transformer is applied to the originals
     * and not to already transformed results.
     */
    private Drawable imageDrawable;
    private Drawable foregroundDrawable;

    private ImageLoadListener listener;
    private boolean exactlyMeasured = false;
    private boolean updatingDrawable = false;
    private boolean defaultSizeEnabled = false;
    private boolean adjustViewBounds = false;
    private boolean skipTransform = false;

    public ExtendImageView(Context context) {
        super(context);
    }

    public ExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pushes the stored originals back through their setters, which read the drawableTransformer
     * field, so both come out under the current transformer.
     */
    private void applyDrawables(DrawableTransformer provider) {
        if (overlay != null && foregroundDrawable != null) {
            setForeground(foregroundDrawable);
        }

        if (imageDrawable != null) {
            setImageDrawable(imageDrawable);
        }
    }

    private boolean hasPadding(Drawable a, Drawable b) {
        Rect rect = rectHolder.get();
        // The old background is checked first and the new one only if the old reports no padding;
        // the Rect contents are discarded.
        boolean hasPadding = a != null && a.getPadding(rect);
        if (!hasPadding) {
            hasPadding = b != null && b.getPadding(rect);
        }
        return hasPadding;
    }

    private boolean isExactSize(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Both modes must be EXACTLY; for example AT_MOST width with EXACTLY height gives false.
        return widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY;
    }

    private void setImageBitmapInternal(Bitmap bitmap) {
        // Routed through setImageDrawable so bitmaps get the transformer too.
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    private void setImageDrawableInternal(Drawable drawable) {
        updatingDrawable = true;

        imageDrawable = drawable;

        DrawableTransformer provider = drawableTransformer;
        if (drawable != null && provider != null) {
            drawable = provider.transform(drawable);
        }

        if (drawable != null && drawable instanceof TrackedDrawable)
            ((TrackedDrawable) drawable).setHostView(this);

        // ImageView may request a layout during this call; with updatingDrawable set,
        // requestLayout drops it if both dimensions were exact.
        super.setImageDrawable(drawable);

        updatingDrawable = false;
    }

    private void setImageResourceInternal(int resId) {
        try {
            // Any failure to load the resource is printed and leaves the current image unchanged.
            Drawable drawable = getResources().getDrawable(resId);
            setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setImageUriInternal(Uri uri) {
        // The drawable resolved from the URI is passed on so imageDrawable and the transformer
        // are updated.
        updatingDrawable = true;
        super.setImageURI(uri);
        setImageDrawableInternal(getDrawable());
        updatingDrawable = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onLoadFailed(ImageLoader drawable, Throwable cause) {
        // getDrawable returns the transformed result, so this branch matches only when the
        // transformer gave back the loader itself; setting null first makes the same loader count
        // as a new drawable.
        if (getDrawable() == drawable) {
            setImageDrawable(null);
            setImageDrawable(drawable);
        } else if (getBackground() == drawable) {
            // Calls super directly, bypassing this class's padding-based layout check.
            super.setBackgroundDrawable(null);
            super.setBackgroundDrawable(drawable);
        }
        Logger2.debug("onLoadFialed");
        if (listener != null)
            listener.onLoadFailed(this, drawable, null);
    }

    @Override
    public void onProgress(ImageLoader drawable, int progress) {
        if (listener != null)
            listener.onProgress(this, drawable, progress);
    }

    @Override
    public void onLoadStarted(ImageLoader drawable) {
        if (listener != null)
            listener.onLoadStarted(this, drawable);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (overlay != null)
            overlay.onDrawableStateChanged();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onLoadSuccess(ImageLoader drawable) {
        if (getDrawable() == drawable) {
            setImageDrawable(null);
            setImageDrawable(drawable);
        } else if (getBackground() == drawable) {
            super.setBackgroundDrawable(null);
            super.setBackgroundDrawable(drawable);
        }
        Logger2.debug("onLoadSuccessed");
        if (listener != null)
            listener.onLoadSuccess(this, drawable);
    }

    public void setDrawableTransformer(DrawableTransformer drawableTransformer) {
        // Identity check: the same transformer again does not reapply, while null reapplies the
        // originals untransformed.
        if (this.drawableTransformer != drawableTransformer) {
            this.drawableTransformer = drawableTransformer;
            applyDrawables(this.drawableTransformer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlay != null)
            overlay.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (overlay != null)
            overlay.onBoundsChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recorded before super.onMeasure so requestLayout calls during measuring already see the
        // new value.
        exactlyMeasured = isExactSize(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (defaultSizeEnabled && !adjustViewBounds) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The spec variables are reused for sizes; measured 100 with EXACTLY 200 gives 200,
            // with AT_MOST 80 gives 80, and with UNSPECIFIED stays 100.
            widthMeasureSpec = getDefaultSize(width, widthMeasureSpec);
            heightMeasureSpec = getDefaultSize(height, heightMeasureSpec);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (overlay != null)
            overlay.onBoundsChanged();
    }

    @Override
    public void requestLayout() {
        // With both sizes fixed by the parent, a drawable swap cannot change this view's size, so
        // the layout pass is skipped.
        if (updatingDrawable && exactlyMeasured) return;
        super.requestLayout();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
        // Kept locally for onMeasure.
        this.adjustViewBounds = adjustViewBounds;
    }

    @Override
    public void setBackgroundColor(int color) {
        updatingDrawable = true;
        super.setBackgroundColor(color);
        updatingDrawable = false;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // A background with padding on either side can change the content area, so the layout
        // request goes through; with no padding on either it is skipped like other swaps.
        updatingDrawable = !hasPadding(getBackground(), background);
        super.setBackgroundDrawable(background);
        updatingDrawable = false;
    }

    @Override
    public void setBackgroundResource(int resid) {
        updatingDrawable = true;
        super.setBackgroundResource(resid);
        updatingDrawable = false;
    }

    @Override
    public void setForeground(Drawable drawable) {
        updatingDrawable = true;
        // The original is stored while the overlay gets the transformed one.
        foregroundDrawable = drawable;

        if (!skipTransform) {
            DrawableTransformer provider = drawableTransformer;
            if (drawable != null && provider != null)
                drawable = provider.transform(drawable);
        }

        if (overlay != null)
            overlay.setForeground(drawable);
        updatingDrawable = false;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmapInternal(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImageDrawableInternal(drawable);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        Drawable fore = overlay == null ? null : overlay.getForeground();
        // The overlay's foreground counts as this view's own drawable, so its invalidations and
        // scheduled animations are accepted.
        if (fore == who || super.verifyDrawable(who))
            return true;
        return false;
    }

    @Override
    public void setImageResource(int resId) {
        setImageResourceInternal(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageUriInternal(uri);
    }

}

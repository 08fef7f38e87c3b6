/*
 * Draws the current frame of a shared GifImage and registers itself as that image's frame observer
 * when constructed. The intrinsic size is the image size scaled to a density, taken from Resources
 * when one is given and otherwise from the state's target density. draw fits that size into the
 * view bounds using the state's gravity, and it recomputes the placement only after the bounds
 * change. Paint settings live in GifDrawableState, and newDrawable passes that same state object
 * on, so alpha and color filter changes reach every drawable built from it.
 */
package com.tencent.image;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

public class GifDrawable extends Drawable implements GifImage.FrameObserver
{
    /**
     * newDrawable passes this instance rather than a copy, so the image, gravity and paint are
     * shared by every drawable it creates.
     */
    static final class GifDrawableState extends ConstantState
    {
        GifImage gifImage;
        int changingConfigurations;
        int gravity = Gravity.FILL;
        int targetDensity = DisplayMetrics.DENSITY_DEFAULT;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        
        public GifDrawableState(GifImage image)
        {
            this.gifImage = image;
        }
        
        @Override
        public Drawable newDrawable()
        {
            return new GifDrawable(this, null);
        }
        
        @Override
        public Drawable newDrawable(Resources res)
        {
            return new GifDrawable(this, res);
        }

        @Override
        public int getChangingConfigurations()
        {
            return changingConfigurations;
        }
        
    }
    
    private int density = DisplayMetrics.DENSITY_DEFAULT;
    boolean antiAlias = true;
    /**
     * Destination rect computed by Gravity.apply and reused on later frames until the bounds
     * change again.
     */
    private final Rect bounds = new Rect();
    
    private GifDrawableState state;
    /**
     * Set by onBoundsChange so that draw runs Gravity.apply once per bounds change instead of on
     * every frame.
     */
    private boolean boundsChanged;
    private int intrinsicWidth;
    private int intrinsicHeight;
    
    public GifDrawable(GifDrawableState state, Resources res)
    {
        this.state = state;
        // Registering with the shared image is what links this drawable to the image's frame
        // updates.
        state.gifImage.addObserver(this);
        // Resource density wins; without Resources the state's targetDensity is used, which starts
        // at DENSITY_DEFAULT.
        if(res != null)
        {
            density = res.getDisplayMetrics().densityDpi;
        }
        else
        {
            density = state.targetDensity;
        }
        updateSize();
    }
    
    private void updateSize()
    {
        intrinsicWidth = state.gifImage.getScaledWidth(density);
        intrinsicHeight = state.gifImage.getScaledHeight(density);
    }
    
    public void setTargetDensity(int density)
    {
        if(density != this.density)
        {
            // A zero density is stored as DENSITY_DEFAULT; the comparison above uses the raw
            // argument.
            this.density = density == 0 ? DisplayMetrics.DENSITY_DEFAULT : density;
            updateSize();
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        if(boundsChanged)
        {
            // With the default FILL gravity the result equals getBounds(); other gravities place
            // an intrinsic-size box inside the bounds.
            Gravity.apply(state.gravity, intrinsicWidth, intrinsicHeight, getBounds(), bounds);
            boundsChanged = false;
        }
        state.gifImage.draw(canvas, bounds, state.paint, antiAlias);
    }
    
    @Override
    public void invalidateSelf()
    {
        super.invalidateSelf();
    }
    
    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        boundsChanged = true;
    }
    
    @Override
    public void setAlpha(int alpha)
    {
        // Changes the paint shared through the state and does not call invalidateSelf, so it shows
        // at the next redraw.
        state.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        state.paint.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither)
    {
        state.paint.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        state.paint.setFilterBitmap(filter);
    }
    
    @Override
    public ConstantState getConstantState()
    {
        return state;
    }
    
    @Override
    public int getIntrinsicHeight()
    {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity()
    {
        // Reported as translucent whatever the paint alpha is.
        return PixelFormat.TRANSLUCENT;
    }

}

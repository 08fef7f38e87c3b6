/*
 * Drawable that shows a TiledBitmap stretched to its bounds. Its constant state holds the bitmap,
 * a Paint and a default target density, and newDrawable hands that same state to each new
 * drawable. mutate replaces the state with a copy that keeps the bitmap but has its own Paint, so
 * later alpha or filter changes stay local. The intrinsic size is the bitmap size scaled from the
 * bitmap's density to this drawable's target density.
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

public class TiledBitmapDrawable extends Drawable
{
    /**
     * Shared by drawables made from it until one of them calls mutate.
     */
    static final class TiledDrawableState extends ConstantState
    {
        TiledBitmap slicedBitmap;
        int changingConfigurations;
        int targetDensity = DisplayMetrics.DENSITY_DEFAULT;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        
        TiledDrawableState(TiledBitmap slicedBitmap)
        {
            this.slicedBitmap = slicedBitmap;
        }
        
        @Override
        public Drawable newDrawable()
        {
            return new TiledBitmapDrawable(this, null);
        }
        
        @Override
        public Drawable newDrawable(Resources res)
        {
            return new TiledBitmapDrawable(this, res);
        }
        
        /**
         * Copy used by mutate: it shares the TiledBitmap but copies the Paint, so paint changes
         * after mutation do not reach other drawables.
         */
        TiledDrawableState(TiledDrawableState state)
        {
            slicedBitmap = state.slicedBitmap;
            changingConfigurations = state.changingConfigurations;
            targetDensity = state.targetDensity;
            paint = new Paint(state.paint); 
        }

        @Override
        public int getChangingConfigurations()
        {
            return changingConfigurations;
        }
        
    }

    private TiledDrawableState drawableState;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private int targetDensity;
    /**
     * Makes mutate copy the state at most once.
     */
    private boolean mutated;
    
    private void updateSize()
    {
        // Example: a 6000 px wide bitmap at density 480 with target 160 gives (960000 + 240) / 480
        // = 2000.
        intrinsicWidth = drawableState.slicedBitmap.getScaledWidth(targetDensity);
        intrinsicHeight = drawableState.slicedBitmap.getScaledHeight(targetDensity);
    }
    
    public void setTargetDensity(int density)
    {
        if(density != this.targetDensity)
        {
            // Zero is stored as DENSITY_DEFAULT, and the size is recomputed before invalidating so
            // that layout sees the new intrinsic size.
            this.targetDensity = density == 0 ? DisplayMetrics.DENSITY_DEFAULT : density;
            updateSize();
            invalidateSelf();
        }
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        // The tiled bitmap is scaled to fill the whole bounds, so the intrinsic size only informs
        // layout and does not limit the drawn size.
        drawableState.slicedBitmap.draw(canvas, bounds, drawableState.paint);
    }
    
    @Override
    public int getChangingConfigurations()
    {
        return super.getChangingConfigurations() | drawableState.changingConfigurations;
    }
    
    @Override
    public final ConstantState getConstantState()
    {
        // Merges this drawable's changing configurations into the state before returning it, so
        // drawables created from the state report them too.
        drawableState.changingConfigurations = getChangingConfigurations();
        return drawableState;
    }
    
    @Override
    public int getOpacity()
    {
        // Opaque only when the bitmap has no alpha channel and the paint alpha is 255.
        return (drawableState.slicedBitmap.hasAlpha || drawableState.paint.getAlpha() < 255)
                ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }
    
    @Override
    public Drawable mutate()
    {
        // The state is copied only when the base mutate returns this drawable, and the mutated
        // flag stops a second copy.
        if(!mutated && super.mutate() == this) 
        {
            drawableState = new TiledDrawableState(drawableState);
            mutated = true;
        }
        return this;
    }
    
    @Override
    public void setAlpha(int alpha)
    {
        // An unchanged alpha is ignored, which avoids a needless redraw.
        if (alpha != drawableState.paint.getAlpha()) 
        {
            drawableState.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }
    
    @Override
    public void setColorFilter(ColorFilter cf)
    {
        drawableState.paint.setColorFilter(cf);
        invalidateSelf();
    }
    
    @Override
    public void setDither(boolean dither)
    {
        drawableState.paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        drawableState.paint.setFilterBitmap(filter);
        invalidateSelf();
    }
    
    /**
     * Private, so drawables come from TiledDrawableState.newDrawable; a zero densityDpi is kept
     * here, unlike in setTargetDensity.
     */
    private TiledBitmapDrawable(TiledDrawableState state, Resources res)
    {
        this.drawableState = state;
        
        if(res != null)
        {
            targetDensity = res.getDisplayMetrics().densityDpi;
        }
        else
        {
            targetDensity = state.targetDensity;
        }
        
        updateSize();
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
}

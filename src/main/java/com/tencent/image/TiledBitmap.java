/*
 * Splits a bitmap that is wider or taller than 2048 pixels into a grid of sub-bitmaps, each at
 * most 2048 on a side. draw translates and scales the canvas so the grid fills the given bounds,
 * then draws each tile at its grid offset. On software canvases it sets the canvas density to the
 * bitmap's for the duration of the draw. Static scale converts sizes between densities, and the
 * getScaled methods use it to give the drawable's intrinsic size.
 */
package com.tencent.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import jl.BitmapByteCounter;

public class TiledBitmap
{
    /**
     * Maximum tile edge; a bitmap is sliced only when at least one edge exceeds it.
     */
    public static final int SLICE_THRESHOLD = 2048;
    int width;
    int height;
    int density;
    boolean hasAlpha;
    
    int rows;
    int columns;
    Bitmap[] tiles;
    
    public static boolean needsSlicing(Bitmap bitmap)
    {
        return (bitmap.getWidth() > SLICE_THRESHOLD || bitmap.getHeight() > SLICE_THRESHOLD);
    }
    
    // Scales a size from the bitmap density to the target density, rounding to nearest
    public static int scale(int bitmapSize, int bitmapDensity, int targetDensity)
    {
        // Density 0 means the bitmap has no density, so the size is returned unscaled.
        if(bitmapDensity == 0 || bitmapDensity == targetDensity)
        {
            return bitmapSize;
        }
        
        // Example: 3000 px at density 240 scaled to 160 gives (480000 + 120) / 240 = 2000.
        int scaledSize = (bitmapSize * targetDensity + (bitmapDensity >> 1)) / bitmapDensity;
        return scaledSize;
    }
    
    public TiledBitmap(Bitmap bitmap)
    {
        // Throws for any bitmap whose width and height are both 2048 or less.
        if(!needsSlicing(bitmap))
        {
            throw new IllegalArgumentException("the bitmap no need to Slice");
        }
        
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        density = bitmap.getDensity();
        hasAlpha = bitmap.hasAlpha();
        
        // Ceiling division: a width of 5000 gives (5000 + 2047) / 2048 = 3 columns.
        columns = (width + SLICE_THRESHOLD - 1) / SLICE_THRESHOLD;
        rows = (height + SLICE_THRESHOLD - 1) / SLICE_THRESHOLD;
        
        int index = 0;
        // Tiles are stored column by column with y varying fastest, so column x, row y sits at x *
        // rows + y; draw walks the same order.
        Bitmap[] tiles = new Bitmap[columns * rows];
        for(int x = 0; x < columns; ++x)
        {
            for(int y = 0; y < rows; ++y)
            {
                int startX = x * SLICE_THRESHOLD;
                int startY = y * SLICE_THRESHOLD;
                
                // Only the last column or row can be narrower: for width 5000 the third column is
                // 5000 - 4096 = 904 wide.
                int tileWidth = startX + SLICE_THRESHOLD > width ? width - startX : SLICE_THRESHOLD; 
                int tileHeight = startY + SLICE_THRESHOLD > height ? height - startY : SLICE_THRESHOLD;
                
                tiles[index] = Bitmap.createBitmap(bitmap, startX, startY, tileWidth, tileHeight);
                
                ++index;
            }
        }
        
        this.tiles = tiles;
    }
    
    void draw(Canvas canvas, Rect bounds, Paint paint)
    {
        int canvasDensity = canvas.getDensity();
        boolean isHardwareAccelerated = canvas.isHardwareAccelerated();
        
        // Saving first lets restoreToCount undo both the translate and the scale once the tiles
        // are drawn.
        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Tiles are drawn in original pixel space, so the canvas scale maps the full size onto the
        // bounds, e.g. 5000 wide into 2500 gives 0.5.
        boolean needScale = (bounds.width() != width || bounds.height() != height);
        if(needScale)
        {
            canvas.scale((float)bounds.width() / width, (float)bounds.height() / height);
        }
        // Matching the canvas density to the bitmap's stops drawBitmap from adding its own density
        // scaling on top of canvas.scale; the old density is restored below.
        if(!isHardwareAccelerated)
        {
            canvas.setDensity(density);
        }
        
        int index = 0;
        for(int x = 0; x < columns; ++x)
        {
            for(int y = 0; y < rows; ++y)
            {
                Bitmap tile = tiles[index];
                if(tile != null)
                {
                    // Each tile's offset is its grid position times 2048, in unscaled source
                    // pixels.
                    canvas.drawBitmap(tile, x * SLICE_THRESHOLD, y * SLICE_THRESHOLD, paint);
                }
                ++index;
            }
        }
        if(!isHardwareAccelerated)
        {
            canvas.setDensity(canvasDensity);
        }
        
        canvas.restoreToCount(saveCount);
    }

    public final int getByteCount()
    {
        int count = 0;
        // Sum of the per-tile byte counts, covering all tiles created in the constructor.
        for(Bitmap bitmap : tiles)
        {
            count += BitmapByteCounter.getByteCount(bitmap);
        }
        return count;
    }

    public final int getHeight()
    {
        return height;
    }
    
    public int getScaledHeight(int targetDensity)
    {
        return TiledBitmap.scale(this.getHeight(), this.density, targetDensity);
    }

    public int getScaledWidth(int targetDensity)
    {
        return TiledBitmap.scale(this.getWidth(), this.density, targetDensity);
    }

    public final int getWidth()
    {
        return width;
    }
}

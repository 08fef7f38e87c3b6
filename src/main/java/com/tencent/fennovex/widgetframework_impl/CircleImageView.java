/*
 * Image view that draws its content clipped to a circle. onSizeChanged records the view's size.
 * Each onDraw rebuilds a circle path from that size, clips the canvas to it, lets the image view
 * draw inside the clip, then restores the canvas so the clip does not leak into later drawing.
 */
package com.tencent.fennovex.widgetframework_impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    private Path clipPath = new Path();
    private int viewWidth;
    private int viewHeight;


    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        // The centre is at half width and half height and the radius is half the width, so only
        // the width sets the circle's size; for a 200x100 view the circle has radius 100 around
        // (100, 50) and is cut off at the top and bottom edges.
        clipPath.addCircle(viewWidth/2, viewHeight/2, viewWidth/2, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }
}

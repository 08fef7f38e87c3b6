/*
 * An ExtendImageView that, outside edit mode, sets a CornerTransformer built with 0.0F as its
 * drawable transformer, so images and foregrounds set afterwards pass through it.
 */
package com.tencent.fennovex.password.base.widget.imageview;

import imagestyles.CornerTransformer;

import android.content.Context;
import android.util.AttributeSet;

import transformer.DrawableTransformer;

public class URLImageView extends ExtendImageView {

    /**
     * An instance field, so unlike AvatarImageView each view builds its own transformer.
     */
    final CornerTransformer defaultProvider = new CornerTransformer(0.0F);

    private DrawableTransformer provider;

    public URLImageView(Context context) {
        super(context);
        init(context, null);
    }

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Layout-editor previews keep no transformer.
        if (isInEditMode()) {
            return;
        }
        provider = defaultProvider;
        setDrawableTransformer(provider);
    }


}

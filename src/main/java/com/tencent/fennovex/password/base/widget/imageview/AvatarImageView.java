/*
 * An ExtendImageView that, outside edit mode, installs as its drawable transformer a single
 * AvatarTransformer shared by every instance, so each image and foreground set afterwards passes
 * through it. Every constructor runs init after the superclass constructor, and setDefaultProvider
 * can be called again to restore the shared transformer after another one was set.
 */
package com.tencent.fennovex.password.base.widget.imageview;

import imagestyles.AvatarTransformer;

import android.content.Context;
import android.util.AttributeSet;

import transformer.DrawableTransformer;

/**
 * 头像图片控件
 */
public class AvatarImageView extends ExtendImageView {

    /**
     * Static, so all avatar views hand the same transformer object to setDrawableTransformer.
     */
    private static final AvatarTransformer sharedProvider = new AvatarTransformer();
    private DrawableTransformer provider;

    public AvatarImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Layout-editor previews keep no transformer.
        if (isInEditMode()) {
            return;
        }
        setDefaultProvider();
    }

    public void setDefaultProvider() {
        provider = sharedProvider;
        setDrawableTransformer(provider);
    }


}

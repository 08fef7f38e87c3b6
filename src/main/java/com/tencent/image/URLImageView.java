/*
 * ImageView that follows UrlDrawable instances used as its image or background. The setters move
 * the drawable listener from the old drawable to the new one, so load callbacks arrive only for
 * what is currently shown. On load success or failure the same drawable is set again through
 * super, which makes ImageView take up its new size. A content description set in XML is treated
 * as a URL and loaded during construction.
 */
package com.tencent.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class URLImageView extends ImageView implements UrlDrawable.UrlDrawableListener
{
    public URLImageView(Context context)
    {
        this(context, null);
    }
    
    public URLImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public URLImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        // The content description doubles as the image URL; when it is missing or empty nothing is
        // loaded.
        CharSequence contentDescription = getContentDescription();
        if(TextUtils.isEmpty(contentDescription))
        {
            return;
        }
        
        // An IllegalArgumentException from loading is swallowed, which leaves the view without a
        // URL image.
        try
        {
            loadUrl(contentDescription.toString());
        }
        catch(IllegalArgumentException e)
        {
            // url is illegal
        }
    }

    @Override
    public void onLoadFailed(UrlDrawable who, Throwable e)
    {
        // Setting null and then the same drawable makes ImageView treat it as new and re-read its
        // size; calling super keeps the listener attached.
        if(getDrawable() == who)
        {
            super.setImageDrawable(null);
            super.setImageDrawable(who);
        }
        else if(getBackground() == who)
        {
            super.setBackgroundDrawable(null);
            super.setBackgroundDrawable(who);
        }
    }

    /**
     * Progress and start callbacks are ignored; only success and failure update the view.
     */
    @Override
    public void onLoadProgress(UrlDrawable who, int percent)
    {
    }

    @Override
    public void onLoadStarted(UrlDrawable who)
    {
    }

    @Override
    public void onLoadSuccess(UrlDrawable who)
    {
        if(getDrawable() == who)
        {
            super.setImageDrawable(null);
            super.setImageDrawable(who);
        }
        else if(getBackground() == who)
        {
            super.setBackgroundDrawable(null);
            super.setBackgroundDrawable(who);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d)
    {
        Drawable bk = getBackground();
        // Re-setting the current background returns early and leaves the listener as it is.
        if(bk == d)
        {
            return;
        }
        
        // Detaching the old drawable keeps its later load callbacks from reaching this view.
        if(bk instanceof UrlDrawable)
        {
            ((UrlDrawable) bk).setListener(null);
        }
        if(d instanceof UrlDrawable)
        {
            ((UrlDrawable) d).setListener(this);
        }
        
        super.setBackgroundDrawable(d);
    }
    
    @Override
    public void setImageDrawable(Drawable d)
    {
        Drawable image = getDrawable();
        if(image == d)
        {
            return;
        }
        
        if(image instanceof UrlDrawable)
        {
            ((UrlDrawable) image).setListener(null);
        }
        if(d instanceof UrlDrawable)
        {
            ((UrlDrawable) d).setListener(this);
        }
        
        super.setImageDrawable(d);
    }
    
    public void loadUrl(String url)
    {
        if(url == null)
        {
            throw new IllegalArgumentException("url can't be null");
        }
        else
        {
            // If the current image is a UrlDrawable with the same URL string, no new drawable is
            // created.
            if((getDrawable() instanceof UrlDrawable) 
                    && ((UrlDrawable) getDrawable()).getUrl().toString().equals(url))
            {
                return;
            }
            setImageDrawable(UrlDrawable.createFromUrl(url));
        }
    }
}

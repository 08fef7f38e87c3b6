package app.ui.styleable;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StyleableAttrs {
    public static final int[] GifView = R.styleable.GifView;
    public static final int GifView_gifPaused = R.styleable.GifView_gifPaused;
    public static final int GifView_gifScale = R.styleable.GifView_gifScale;
    public static final int GifView_gifSrc = R.styleable.GifView_gifSrc;
    public static final int gifViewStyle = R.attr.gifViewStyle;
}

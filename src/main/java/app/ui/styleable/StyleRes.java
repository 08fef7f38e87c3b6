package app.ui.styleable;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class StyleRes {
    public static final int Widget_GifView = R.style.Widget_GifView;
}

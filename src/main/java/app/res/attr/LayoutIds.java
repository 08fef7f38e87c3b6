package app.res.attr;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class LayoutIds {
    public static final int extToolbar = R.layout.ext_toolbar;
}

package app.resids;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Layouts {
    public static final int audioFloatingCollapsed = R.layout.audio_floating_collapsed;
    public static final int audioFloatingExpanded = R.layout.audio_floating_expanded;
}

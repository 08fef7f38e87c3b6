package drawables;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class GifResources {
    public static final int LOADING_GIF = R.raw.loading_gif;
}

package res;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Layouts {
    public static final int demoWxaMain = R.layout.demo_wxa_main;
}

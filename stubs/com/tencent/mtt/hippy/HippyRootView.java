// Stand-in for the Hippy engine (outside code, not rebuilt): the root view a script page renders into.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.widget.FrameLayout;

public class HippyRootView extends FrameLayout {
    public HippyRootView(Context context) {
        super(context);
    }
}

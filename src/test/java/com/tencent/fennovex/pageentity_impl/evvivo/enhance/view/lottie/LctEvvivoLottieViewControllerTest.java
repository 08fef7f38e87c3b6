package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.tencent.mtt.hippy.common.HippyMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Hippy page's LottieView: its props reach the view, autoPlay shows it after the batch, "stop" rewinds it. */
@RunWith(RobolectricTestRunner.class)
public class LctEvvivoLottieViewControllerTest {

    @Test
    public void propsAndCommandsDriveTheView() throws Exception {
        LctEvvivoLottieViewController controller = new LctEvvivoLottieViewController();
        LctEvvivoLottieView view = controller.createView(RuntimeEnvironment.getApplication());
        assertEquals(View.INVISIBLE, view.getVisibility());

        HippyMap props = new HippyMap();
        props.pushJSONObject(new JSONObject().put("loop", true).put("resizeMode", "cover").put("autoPlay", 1));
        controller.updateProps(view, props);

        // loop asks for an endless repeat, which Robolectric's animator turns into a single one
        assertTrue(view.getRepeatCount() != 0);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("/", view.getImageAssetsFolder());

        controller.dispatchFunction(view, "stop", null);
        assertEquals(0, view.getFrame());
    }
}

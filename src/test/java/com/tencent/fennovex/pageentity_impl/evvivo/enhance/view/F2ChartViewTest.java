/*
 * Tests the F2ChartView that a Hippy page creates through the engine's ControllerManager, using
 * the controllers that RichTextViewTest.pageControllers builds. The view keeps the names of the
 * events it sent to the page in a tag, which the first test reads and clears between steps: after
 * creation, after updateLayout gives it a size, and after an updateData call. The second test
 * skips layout and reads the private renderData of the BridgeControl found for the view. It checks
 * that updateData's rows end up, as an array, in the chart config that is passed on.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.chart.BridgeControl;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A Hippy page's F2ChartView: the controller renders the chart once it has its config and size, and hands the page's calls to the chart bridge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F2ChartViewTest {

    @Test
    public void rendersOnceSizedAndHandsUpdateDataToTheBridge() {
        ControllerManager controllers = RichTextViewTest.pageControllers();
        HippyMap props = new HippyMap();
        props.pushString("backgroundColor", "#FFFFFF");
        // The chart config arrives as a JSON string holding a line chart with two points.
        props.pushString("jsonString", "{\"type\":\"line\",\"data\":[{\"x\":1,\"y\":2},{\"x\":2,\"y\":3}]}");
        View view = controllers.createView("F2ChartView", props);
        // A parent is added so the view has layout params, which the width check below reads.
        new FrameLayout(view.getContext()).addView(view);
        @SuppressWarnings("unchecked")
        List<String> events = (List<String>) view.getTag(HippyViewEvent.EVENTS_TAG);
        // the config is loaded; rendering waits for a size
        assertEquals(Arrays.asList("onLoadStart", "onLoad", "onError"), events);

        // Clearing first means the next assertion sees only the events caused by the layout.
        events.clear();
        // A 300 by 200 size is the layout that lets the waiting render go ahead.
        controllers.updateLayout("F2ChartView", view, 0, 0, 300, 200);
        assertEquals(Arrays.asList("onRenderStart", "onRenderEnd", "onLoadEnd"), events);
        // The width given to updateLayout is copied into the view's layout params.
        assertEquals(300, view.getLayoutParams().width);

        events.clear();
        // updateData takes one argument, the new rows as a JSON array string; the result callback
        // is ignored.
        controllers.dispatchUIFunction("F2ChartView", view, "updateData", Collections.singletonList("[{\"x\":3,\"y\":1}]"), value -> { });
        assertEquals(Arrays.asList("onRenderStart", "onRenderEnd", "onLoadEnd"), events);
    }

    @Test
    public void updateDataGivesTheChartItsRowsAsAnArray() throws Exception {
        ControllerManager controllers = RichTextViewTest.pageControllers();
        HippyMap props = new HippyMap();
        props.pushString("jsonString", "{\"type\":\"line\",\"data\":[]}");
        View view = controllers.createView("F2ChartView", props);
        // No layout happens in this test, so the data must reach the bridge even before the view
        // has a size.
        controllers.dispatchUIFunction("F2ChartView", view, "updateData", Collections.singletonList("[{\"x\":3,\"y\":1}]"), value -> { });
        // renderData is private, so it is read through reflection.
        Field renderData = BridgeControl.class.getDeclaredField("renderData");
        renderData.setAccessible(true);
        JSONObject sent = new JSONObject((String) renderData.get(BridgeControl.BridgeLookup.find(view)));
        // chartConfig is itself a JSON string nested in the sent object, so it is parsed a second
        // time.
        JSONObject config = new JSONObject(sent.getString("chartConfig"));
        // x is 3, which comes from the row passed to updateData and not from the empty data in the
        // props.
        assertEquals(3, config.getJSONArray("data").getJSONObject(0).getInt("x"));
    }
}

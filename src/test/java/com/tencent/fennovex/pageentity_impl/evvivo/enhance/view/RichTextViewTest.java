/*
 * Tests the RichText node that a Hippy page creates through the engine's ControllerManager.
 * pageControllers, also used by the other view tests here, creates an engine through
 * EvvivoEngineFactory with a provider that adds no native modules, runs its init by idling the
 * paused main looper, and returns the engine's controllers. Each test creates the view from props,
 * gives it a parent, and lays it out 1080 wide with zero height. It then reads the spans, the line
 * limit or the measured height of the TextView that is the view's first child, idling the looper
 * for the height update the view posts.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.spans.CustomTypefaceSpan;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;

import app.evvivo.providers.EvvivoProviderBase;
import app.richtext.span.RichTextSpan;
import app.evvivo.EvvivoEngineFactory;

/** A Hippy page's RichText node: the engine finds the app's controller, which parses the nodes and lays them out in one line. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RichTextViewTest {
    /**
     * Four nodes: "Gain" fills characters 0 to 3, the tag becomes one placeholder at 4, "+12.5%"
     * fills 5 to 10, and the image with an empty src leaves nothing; the span ranges 0–4, 4–5 and
     * 5–11 below come from this.
     */
    static final String CHILDREN = "{\"children\":["
            + "{\"type\":\"text\",\"content\":{\"text\":\"Gain\",\"textSize\":28,\"textColor\":\"#FF0000\"}},"
            + "{\"type\":\"tag\",\"content\":{\"backgroundColor\":\"#EEEEEE\",\"radius\":4,\"text\":{\"text\":\"HOT\",\"textSize\":20}}},"
            + "{\"type\":\"text\",\"content\":{\"text\":\"+12.5%\",\"textSize\":28,\"textFamily\":\"number\",\"clickable\":true}},"
            + "{\"type\":\"image\",\"content\":{\"src\":\"\"}}]}";

    /** The engine of a page whose provider is the app's own (no native modules of its own). */
    static ControllerManager pageControllers() {
        Application app = RuntimeEnvironment.getApplication();
        // The page link is only a name here; the anonymous provider leaves the module map as
        // given.
        HippyEngine engine = EvvivoEngineFactory.createEngine(app, false, "lct://evvivo?business=test", null,
                new EvvivoProviderBase() {
                    @Override
                    public void fillNativeModules(com.tencent.mtt.hippy.HippyEngineContext context, Map modules) {
                    }
                });
        engine.initEngine((status, msg) -> { });
        // The looper is paused, so the engine's init finishes only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return engine.getEngineContext().getControllerManager();
    }

    @Test
    public void parsesTheNodesAndReportsTheTextHeight() {
        ControllerManager controllers = pageControllers();
        HippyMap props = new HippyMap();
        props.pushString("children", CHILDREN);
        // A limit of one line, which the maxLine test later lifts.
        props.pushInt("maxLine", 1);
        View view = controllers.createView("RichText", props);
        FrameLayout page = new FrameLayout(view.getContext());
        page.addView(view);

        // A height of 0 is passed, so the view's height has to come from the measured text.
        controllers.updateLayout("RichText", view, 0, 0, 1080, 0);
        // The height update is posted, so the looper is idled before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = (TextView) ((FrameLayout) view).getChildAt(0);
        Spanned shown = (Spanned) text.getText();
        // the image without a src is dropped, the tag takes one placeholder character
        assertEquals("Gain\uFFFC+12.5%", shown.toString());
        ForegroundColorSpan red = shown.getSpans(0, 4, ForegroundColorSpan.class)[0];
        // 0xFFFF0000 is #FF0000 from the first node's textColor, fully opaque.
        assertEquals(0xFFFF0000, red.getForegroundColor());
        assertEquals(1, shown.getSpans(4, 5, RichTextSpan.class).length);
        // the number font on the node that names a family, and a tap span on the clickable one
        assertEquals(1, shown.getSpans(5, 11, CustomTypefaceSpan.class).length);
        assertEquals(1, shown.getSpans(5, 11, ClickableSpan.class).length);
        assertTrue(text.getMeasuredHeight() > 0);
        // The view takes the text's measured height, the value the page hears of through
        // onViewHeightReady.
        assertEquals(text.getMeasuredHeight(), view.getHeight());
        @SuppressWarnings("unchecked")
        List<String> events = (List<String>) view.getTag(HippyViewEvent.EVENTS_TAG);
        assertTrue(events.contains("onViewHeightReady"));
        // a tap on the clickable node is reported to the page
        shown.getSpans(5, 11, ClickableSpan.class)[0].onClick(text);
        assertTrue(events.contains("onContentClick"));
    }

    /** The node leaves its page (closed or recycled) before the posted height update runs. */
    @Test
    public void removedBeforeTheHeightUpdateRuns() {
        ControllerManager controllers = pageControllers();
        HippyMap props = new HippyMap();
        props.pushString("children", CHILDREN);
        View view = controllers.createView("RichText", props);
        FrameLayout page = new FrameLayout(view.getContext());
        page.addView(view);
        controllers.updateLayout("RichText", view, 0, 0, 1080, 0);
        // The view is removed before idling, so the posted height update runs after it left its
        // parent.
        page.removeView(view);
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = (TextView) ((FrameLayout) view).getChildAt(0);
        // The text is still measured after the removal.
        assertTrue(text.getMeasuredHeight() > 0);
    }

    /** A page that sets maxLine back to 0 (expand) shows every line again. */
    @Test
    public void maxLineZeroLiftsTheLineLimit() {
        ControllerManager controllers = pageControllers();
        HippyMap props = new HippyMap();
        props.pushString("children", CHILDREN);
        props.pushInt("maxLine", 1);
        View view = controllers.createView("RichText", props);
        new FrameLayout(view.getContext()).addView(view);
        controllers.updateLayout("RichText", view, 0, 0, 1080, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) ((FrameLayout) view).getChildAt(0);
        assertEquals(1, text.getMaxLines());

        HippyMap expand = new HippyMap();
        expand.pushInt("maxLine", 0);
        // updateProps is called on the controller directly with only the changed prop.
        controllers.getController("RichText").updateProps(view, expand);
        shadowOf(Looper.getMainLooper()).idle();
        // A maxLine of 0 is turned into Integer.MAX_VALUE, so no line limit is left.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
    }

    @Test
    public void loadsAnImageNodeBeforeShowingTheText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.io.File png = new java.io.File(app.getFilesDir(), "dot.png");
        // An 8 by 8 bitmap is saved as a PNG in the files folder so the image node has a local
        // source to load.
        android.graphics.Bitmap dot = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            dot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ControllerManager controllers = pageControllers();
        HippyMap props = new HippyMap();
        props.pushString("children", "{\"children\":[{\"type\":\"text\",\"content\":{\"text\":\"A\"}},"
                + "{\"type\":\"image\",\"content\":{\"src\":\"" + android.net.Uri.fromFile(png) + "\",\"width\":32,\"height\":32}}]}");
        View view = controllers.createView("RichText", props);
        new FrameLayout(view.getContext()).addView(view);
        controllers.updateLayout("RichText", view, 0, 0, 1080, 0);
        TextView text = (TextView) ((FrameLayout) view).getChildAt(0);
        // The text stays empty until the image has loaded, so this polls for up to 10 s (500
        // passes of 20 ms), idling the looper each time.
        for (int i = 0; i < 500 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Spanned shown = (Spanned) text.getText();
        // "A" followed by the one placeholder character that stands for the image.
        assertEquals("A\uFFFC", shown.toString());
        assertEquals(1, shown.getSpans(1, 2, app.richtext.span.AlignedImageSpan.class).length);
    }
}

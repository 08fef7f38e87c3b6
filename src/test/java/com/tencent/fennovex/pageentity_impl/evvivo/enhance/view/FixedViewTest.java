/*
 * Checks that a FixedView leaves the page content it is added to and moves beside the page root.
 * The test builds a screen that holds a HippyRootView, with a content layout inside that root, and
 * shows it in an activity. Two FixedViews with the same mid are created and added to the content
 * one after the other. Each ends up directly under the screen, and the second one detaches the
 * first.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.ControllerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A Hippy page's FixedView leaves the scrolling page content and stays beside the page's root, once per mid. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FixedViewTest {

    @Test
    public void movesBesideThePageRootAndReplacesTheOneWithItsMid() {
        ControllerManager controllers = RichTextViewTest.pageControllers();
        // A real activity gives the hierarchy a window to be shown in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        HippyRootView root = new HippyRootView(activity);
        FrameLayout content = new FrameLayout(activity);
        root.addView(content);
        screen.addView(root);
        activity.setContentView(screen);

        HippyMap props = new HippyMap();
        props.pushInt("mid", 3);
        View first = controllers.createView("FixedView", props);
        // The move happens as part of adding the view to the content, so its parent is already the
        // screen.
        content.addView(first);
        assertSame(screen, first.getParent());

        View second = controllers.createView("FixedView", props);
        content.addView(second);
        assertSame(screen, second.getParent());
        // Adding a second view with mid 3 takes the first one out of the screen.
        assertSame(null, first.getParent());
    }
}

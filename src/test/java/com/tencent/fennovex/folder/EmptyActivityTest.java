package com.tencent.fennovex.folder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;

import app.events.TabIndexChangeEvent;
import app.lifecycle2.ActivityTracker2;
import storage.ResultFactory;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    private final ActivityTracker2 shared = ActivityTracker2.instance;

    @After
    public void clearFlag() {
        ResultFactory.FACTORY.get().remove("is_clearactivity_when_tab_changee");
        ActivityTracker2.instance = shared;
    }

    /** With the clear flag on, a tab change closes the pages stacked over the entry activity, not the entry. */
    @Test
    public void tabChangeClosesPagesAboveTheEntry() throws Exception {
        // a tracker of this test's application (the singleton outlives earlier tests' applications)
        Constructor<ActivityTracker2> fresh = ActivityTracker2.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        ActivityTracker2.instance = fresh.newInstance();
        ActivityTracker2.instance.init(RuntimeEnvironment.getApplication());
        ResultFactory.FACTORY.get().putString("is_clearactivity_when_tab_changee", "true");

        ActivityController<EmptyActivity> entry = Robolectric.buildActivity(EmptyActivity.class).setup();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        EventBus.getDefault().post(new TabIndexChangeEvent(1));

        assertTrue(page.isFinishing());
        assertFalse(entry.get().isFinishing());
        entry.destroy();
    }
}

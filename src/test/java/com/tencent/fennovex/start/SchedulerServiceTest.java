package com.tencent.fennovex.start;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.lifecycle2.ActivityTracker2;
import router2.ServiceLocator;

/*
 * The activity tracker and the fold-screen watcher that initialize starts bind to the first
 * Application of a sandbox, once; a sandbox of its own keeps them off the other tests' apps.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SchedulerServiceTest {

    /** The scheduler of route /scheduler/service/scheduler tracks the activities once initialised, and navigateBack closes the top one. */
    @Test
    public void tracksActivitiesAndNavigatesBack() {
        ISchedulerService scheduler = ServiceLocator.getService(ISchedulerService.class);
        scheduler.initialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        assertSame(page.get(), ActivityTracker2.getInstance().getTopActivity());
        scheduler.navigateBack(1);
        assertTrue(page.get().isFinishing());
    }
}

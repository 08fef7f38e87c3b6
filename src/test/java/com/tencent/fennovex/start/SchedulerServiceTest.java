package com.tencent.fennovex.start;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.lifecycle2.ActivityTracker2;
import router2.ServiceLocator;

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

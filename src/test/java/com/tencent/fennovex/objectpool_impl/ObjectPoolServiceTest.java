/*
 * Tests the object pool service as found through the service locator once the router is set up.
 * Each test registers a view class with create, passing a callback that hears of recycled views,
 * and then works on the pool that get returns for that class. One test checks that a recycled slot
 * is handed out again; the other checks that a class without a Context-only constructor leaves the
 * pool empty after a preload.
 */
package com.tencent.fennovex.objectpool_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import router2.RouterInitializer;
import router2.ServiceLocator;
import view.cache.ViewPool;
import view.cache.ViewSlot;

/** The view pool provider, found by its interface as the app looks it up. */
@RunWith(RobolectricTestRunner.class)
public class ObjectPoolServiceTest {

    @Test
    public void recycledViewIsHandedOutAgain() {
        // The router is set up in each test, so the locator can resolve the service whichever test
        // runs first.
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        IObjectPoolService service = ServiceLocator.get(IObjectPoolService.class);
        List<Object> recycled = new ArrayList<>();
        // The callback collects each view passed to it, so the test can count recycle calls.
        service.create(TextView.class, (view, fromCache) -> recycled.add(view), 2);

        ViewPool pool = service.get(TextView.class);
        ViewSlot first = pool.obtain(RuntimeEnvironment.getApplication(), null);
        // Hands the slot back, which should run the callback once and make the slot available
        // again.
        pool.recycleHolder(first, false);

        assertEquals(1, recycled.size());
        assertTrue(recycled.get(0) instanceof TextView);
        // The same slot object, not a newly built one, must come back from the next obtain.
        assertSame(first, pool.obtain(RuntimeEnvironment.getApplication(), null));
    }

    /** A view class the pool can't build from a Context alone. */
    public static class TwoArgView extends View {
        /**
         * The only constructor also needs a String, so the view cannot be built from a Context
         * alone.
         */
        public TwoArgView(Context context, String name) {
            super(context);
        }
    }

    @Test
    public void preloadOfAViewThatCantBeBuiltKeepsNothing() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        IObjectPoolService service = ServiceLocator.get(IObjectPoolService.class);
        service.create(TwoArgView.class, (view, fromCache) -> { }, 2);

        ViewPool pool = service.get(TwoArgView.class);
        // The preload fails to build the view and returns null instead of a slot.
        assertNull(pool.preload(RuntimeEnvironment.getApplication(), "https://example.com/a", null));
        List<ViewSlot> kept = new ArrayList<>();
        // Counts the slots the pool holds as available; a failed preload must add none.
        pool.forEachAvailable(kept::add);
        assertEquals(0, kept.size());
    }
}

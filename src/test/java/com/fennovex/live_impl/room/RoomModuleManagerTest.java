/*
 * Checks that a room module manager ties its modules to the room. A module added in setup gets a
 * view in the top container under the manager's root, receives lifecycle callbacks from the owner
 * and is marked ready when the room is entered. onDestroy clears the module's container and leaves
 * no observer on the owner's lifecycle.
 */
package com.fennovex.live_impl.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.fennovex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's modules get their container, the room's lifecycle and its ready event, and are let go with it. */
@RunWith(RobolectricTestRunner.class)
public class RoomModuleManagerTest {
    /**
     * Records callbacks in order. onActivityCreate calls super so the base class still does its
     * own work; resume and room-ready are only recorded.
     */
    static class Module extends BaseRoomModule {
        final List<String> seen = new ArrayList<>();
        Module() { super(1); }
        @Override public void onActivityCreate(LifecycleOwner owner) { super.onActivityCreate(owner); seen.add("create"); }
        @Override public void onActivityResume(LifecycleOwner owner) { seen.add("resume"); }
        @Override public void onRoomReady() { seen.add("roomReady"); }
    }

    @Test
    public void modulesFollowTheRoom() {
        LifecycleOwner owner = new LifecycleOwner() {
            // createUnsafe builds a registry that skips the main-thread check.
            final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);
            @NonNull @Override public Lifecycle getLifecycle() { return registry; }
        };
        Module module = new Module();
        RoomModuleManager manager = new RoomModuleManager() {
            // The lane id is ignored; setup adds a single top module.
            @Override protected void setup(int laneId) { addTopModule(module); }
            @Override protected int getRoomMode() { return 0; }
            @Override public boolean isLiveEnabled() { return true; }
        };
        manager.setLifecycleOwner(owner);
        manager.init(RuntimeEnvironment.getApplication(), 0);
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        // Resuming before handleEnter gives the expected order below: create, then resume, then
        // roomReady.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        manager.handleEnter(true);

        assertEquals(R.id.topContainer, module.container.getId());
        assertSame(manager.getRootView(), module.container.getParent());
        assertTrue(module.ready);
        assertEquals(List.of("create", "resume", "roomReady"), module.seen);

        manager.onDestroy();
        assertEquals(null, module.container);
        // Every observer the manager added to the owner is gone.
        assertFalse(registry.getObserverCount() > 0);
    }
}

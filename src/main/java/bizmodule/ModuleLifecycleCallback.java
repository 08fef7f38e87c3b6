/*
 * Turns each lifecycle event of an observed owner into a call to the matching per-event hook,
 * followed by one general call with the event itself, so an implementer only fills in the hooks.
 */
package bizmodule;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The room's lifecycle as a module sees it: each lifecycle event of the owner it observes goes to
 * the matching hook, then to onLifecycleChanged.
 */
public interface ModuleLifecycleCallback extends LifecycleEventObserver {

    void onActivityCreate(LifecycleOwner owner);

    void onActivityStart(LifecycleOwner owner);

    void onActivityResume(LifecycleOwner owner);

    void onActivityPause(LifecycleOwner owner);

    void onActivityStop(LifecycleOwner owner);

    void onActivityDestroy(LifecycleOwner owner);

    void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event);

    @Override
    default void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // An event with no hook, such as ON_ANY, matches no case and reaches only
        // onLifecycleChanged.
        switch (event) {
            case ON_CREATE: onActivityCreate(owner); break;
            case ON_START: onActivityStart(owner); break;
            case ON_RESUME: onActivityResume(owner); break;
            case ON_PAUSE: onActivityPause(owner); break;
            case ON_STOP: onActivityStop(owner); break;
            case ON_DESTROY: onActivityDestroy(owner); break;
            default: break;
        }
        // Runs after the specific hook, so onLifecycleChanged sees whatever state that hook has
        // already set.
        onLifecycleChanged(owner, event);
    }
}

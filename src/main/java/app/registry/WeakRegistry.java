/*
 * Holds three static maps whose keys are weakly referenced, so an entry goes away once its key
 * object is otherwise unreachable.
 */
package app.registry;

import java.util.WeakHashMap;

import state.CallbackHandle;
import state.HelperListener;
import state.ViewState;

public class WeakRegistry {

    public static WeakHashMap<Object, ViewState> viewStates = new WeakHashMap<>();
    public static WeakHashMap<Object, HelperListener> callbackMap = new WeakHashMap<>();

    public static WeakHashMap<Object, CallbackHandle> helperMap = new WeakHashMap<>();

}

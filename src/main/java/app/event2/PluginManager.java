package app.event2;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.tencent.fennovex.container.ContainerType;

import event.PluginEvent;
import page.state.NaviBarEventListener;

/**
 * The containers' plugin registry and event dispatcher. The pages call it by the short names
 * (dispatch, launch, obtain, recycle, registerPlugin), which hand on to the dispatcher's members.
 */
public interface PluginManager {
    void addPlugin(BaseEventHandler plugin);

    void removePlugin(BaseEventHandler plugin);

    void dispatchArguments(Bundle arguments);

    Boolean postEvent(PluginEvent eventInfo, NaviBarEventListener invokeHandler);

    Pair<?, ?> findContainerPair(ContainerType type, Context context, Object key);

    boolean shouldIntercept(ContainerType type, Object url);

    default void registerPlugin(BaseEventHandler plugin) {
        addPlugin(plugin);
    }

    default Boolean dispatch(PluginEvent eventInfo, NaviBarEventListener invokeHandler) {
        return postEvent(eventInfo, invokeHandler);
    }

    default void launch(Bundle arguments) {
        dispatchArguments(arguments);
    }

    default Pair<?, ?> obtain(ContainerType type, Context context, Object key) {
        return findContainerPair(type, context, key);
    }

    default boolean recycle(ContainerType type, Object view) {
        return shouldIntercept(type, view);
    }
}

package bizmodule;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;

import dispatch.ModuleDispatcher;

/**
 * A module of a live room (a piece of its UI and logic). RoomModuleManager wires it to the room's
 * lifecycle, dispatcher, context and a container, then passes room events on to it.
 */
public interface RoomModule extends LifecycleObserver {

    void attachContext(Context context);

    void setReady(boolean ready);

    void setInactive(boolean inactive);

    void setContainer(ViewGroup container);

    void setModuleDispatcher(ModuleDispatcher dispatcher);

    void onPreviewStop();

    void onPlayOver();

    void onDestroy();
}

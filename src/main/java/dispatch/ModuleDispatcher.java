package dispatch;

import androidx.lifecycle.LifecycleOwner;

/**
 * The dispatcher that a room's modules share: bound to the room's lifecycle owner when the room
 * starts, released when it is destroyed.
 */
public class ModuleDispatcher {

    private LifecycleOwner owner;

    public void bind(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void release() {
        owner = null;
    }
}

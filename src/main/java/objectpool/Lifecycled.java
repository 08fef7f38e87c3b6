/*
 * Exposes acquire and release hooks that ObjectPool runs around lending a view.
 */
package objectpool;

import java.util.ArrayList;

public interface Lifecycled {
    public interface Lifecycle2 {
        void onAcquire();
        void onRelease();
    }
    ArrayList<Lifecycle2> getLifecycles();
}

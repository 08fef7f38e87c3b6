package view.cache;

import java.util.ArrayList;

/**
 * ViewPool calls onAttach on these listeners in resetView and onDetach in prepareView.
 */
public interface ListenerProvider {
    ArrayList getListeners();

    interface Listener {
        void onAttach();

        void onDetach();
    }
}

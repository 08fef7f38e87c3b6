package liveroom;

/**
 * Follows the room pager's page for the page's listener: passes the selected room on, and lets go
 * of the listener when the pager is destroyed.
 */
public class RoomPageController {
    private final RoomInfoProvider provider;
    private PageEventListener listener;

    public RoomPageController(RoomInfoProvider provider, PageEventListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    /** The first room is ready. */
    public void start() {
    }

    /** A later room is ready. */
    public void resume() {
    }

    public void onOrientationChanged(boolean landscape) {
    }

    public void onPageSelected() {
    }

    public void onItemSelected(RoomFragmentState room) {
        if (listener != null && room != null) {
            listener.onRoomSelected(room);
        }
    }

    public void release() {
    }

    public void destroy() {
        listener = null;
    }
}

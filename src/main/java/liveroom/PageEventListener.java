package liveroom;

/** Hears the room pager's events: 0 at the top edge, 1 at the last room. */
public interface PageEventListener {
    void onPageEvent(int event);

    /** A room became the current one. */
    default void onRoomSelected(RoomFragmentState room) {
    }
}

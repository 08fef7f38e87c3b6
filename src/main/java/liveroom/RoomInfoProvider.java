package liveroom;

/** What the room pager tells its adapter and room modules about its pages. */
public interface RoomInfoProvider {
    /** Whether the pages loop endlessly (loading has finished and there are more than 3 rooms). */
    boolean isLooping();

    /** The data index of the room shown last. */
    int getLastIndex();
}

package liveroom;

import android.os.Bundle;

/** One room of the live-room pager: the data that its fragment is made from. */
public class RoomFragmentState {
    /** Flags of the room, such as "force_update", which makes the pager build its page again. */
    public Bundle extras = new Bundle();
}

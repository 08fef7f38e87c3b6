package roomrequest

import com.fennovex.live_impl.ui.swiper.RoomLoader
import liveroom.RoomFragmentState

/**
 * The rooms a live-room screen opened on one link shows: the link's room (its liveId in the
 * room's extras), in a single page.
 */
class RoomRequest(private val liveId: String) : RoomLoader<RoomFragmentState> {

    override fun loadRooms(roomList: MutableList<RoomFragmentState>, callback: RoomLoader.RoomLoadCallback<RoomFragmentState>) {
        roomList.add(RoomFragmentState().apply { extras.putString("liveId", liveId) })
        callback.onLoaded(true)
    }
}

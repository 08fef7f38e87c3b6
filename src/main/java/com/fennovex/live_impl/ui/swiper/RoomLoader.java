package com.fennovex.live_impl.ui.swiper;

import liveroom.RoomFragmentState;

import java.util.List;

public interface RoomLoader<T extends RoomFragmentState> {

    /**
     * roomList is the adapter's own item list, passed in directly.
     */
    void loadRooms(List<T> roomList, RoomLoadCallback<T> callback);

    interface RoomLoadCallback<T extends RoomFragmentState> {
        /** The rooms were added to the list; finished when there are no more. */
        void onLoaded(boolean finished);

        void onFailed();
    }

}

package liveroom;

import android.os.Bundle;

import com.fennovex.live_impl.ui.swiper.RoomFragment;

/** Makes the fragment of one room of the pager. */
public interface RoomFragmentFactory<T extends RoomFragmentState> {
    RoomFragment create(Bundle arguments, T item);
}

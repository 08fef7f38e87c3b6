package liveroom;

import android.os.Handler;
import android.os.Looper;

import com.fennovex.live_impl.ui.swiper.RoomLoader;
import com.fennovex.live_impl.ui.swiper.RoomPagerAdapter;

/**
 * Hands a loader's answer back to the pager adapter on the main thread: the loader has added the
 * rooms to the adapter's list.
 */
public class LoadCallback<T extends RoomFragmentState> implements RoomLoader.RoomLoadCallback<T> {
    private final RoomPagerAdapter<T> adapter;
    private final Handler main = new Handler(Looper.getMainLooper());

    public LoadCallback(RoomPagerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(boolean finished) {
        main.post(() -> adapter.onLoadResult(finished));
    }

    @Override
    public void onFailed() {
        main.post(() -> adapter.onLoadResult(false));
    }
}

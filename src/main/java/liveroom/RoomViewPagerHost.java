package liveroom;

import com.fennovex.live_impl.ui.swiper.RoomViewPager;

/** The room pager as the adapter and the room modules see it. */
public class RoomViewPagerHost implements RoomInfoProvider {
    private final RoomViewPager pager;

    public RoomViewPagerHost(RoomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean isLooping() {
        return pager.isLooping();
    }

    @Override
    public int getLastIndex() {
        return pager.getRealPosition();
    }
}

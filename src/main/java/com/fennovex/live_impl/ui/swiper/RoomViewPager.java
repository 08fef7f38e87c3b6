/*
 * Vertical pager that shows one live room per page and links page changes to the adapter, a page
 * controller and a page event listener. bindAdapter must run first: it creates the host shared by
 * the adapter and the controller, registers the change listener and starts a load when the list is
 * empty. On each selection the listener turns the pager position into a data index, prefetches
 * near the end, activates the room and notifies the controller. The fragment's ready callback
 * starts or resumes the controller. Looping begins once loading has finished with more than three
 * rooms.
 */
package com.fennovex.live_impl.ui.swiper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.window.WindowHelper;

import liveroom.PageEventListener;
import liveroom.RoomFragmentState;
import liveroom.RoomPageController;
import liveroom.RoomViewPagerHost;

public abstract class RoomViewPager extends VerticalViewPager {

    protected RoomPagerAdapter adapter;
    protected RoomFragment currentFragment;
    protected boolean landscape = false;
    protected int scrollState = 0;
    // 0: 位置未变，1: 切到上一页，2: 切到下一页
    protected int scrollDirection = 0;
    /**
     * Pager position of the selected page; when looping it is far larger than the data size.
     */
    protected int currentPosition = 0;
    /**
     * currentPosition reduced modulo the data size when looping, so it indexes the adapter's
     * items.
     */
    protected int realPosition = 0;
    protected boolean loadTriggered = false;
    /**
     * Milliseconds of the last edge event passed on; starting at 0 lets the first one through.
     */
    protected long lastSwitchTime = 0;
    /**
     * Becomes true on the first scroll state change; edge events are suppressed until then.
     */
    protected boolean userScrolled = false;
    protected FragmentActivity activity;
    protected Runnable pendingLoadTask = this::loadPages;
    protected ReadyListener readyListener = this::onPageReady;
    protected PageEventListener pageListener;
    protected RoomPageController pageController;
    private boolean pageStartNotified = false;
    /**
     * Last looping answer, kept so isLooping can detect a change.
     */
    private boolean infinite = false;
    /**
     * Lets onScrollPositionChanged activate a neighbouring room once per page; onPageSelected
     * re-enables it.
     */
    private boolean scrollEnabled = true;
    /**
     * True only from a touch down or move until the next other touch action.
     */
    private boolean touching = false;

    public RoomViewPager(Context context) {
        super(context);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) context;
    }

    public RoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (FragmentActivity) context;
    }

    /**
     * 页面第一次准备好时：
     * - 若当前在第 0 页且尚未加载数据，则触发一次懒加载；
     * - 首次准备好调用控制器 start，之后视为恢复。
     */
    private void onPageReady() {
        // The lazy load applies only while at page 0 with a bound fragment; loadData comes from
        // the subclass.
        if (currentPosition == 0 && !loadTriggered && currentFragment != null) {
            loadData();
        }
        if (pageController != null) {
            if (!pageStartNotified) {
                pageController.start();
                pageStartNotified = true;
            } else {
                pageController.resume();
            }
        }
    }

    /**
     * 分发当前页的方向状态到活动的所有模块。
     */
    private void applyOrientation(boolean newLandscape) {
        setLandscape(newLandscape);
        // setModulesVisible passes the inverse flag, so modules are marked inactive in portrait
        // and active in landscape.
        if (currentFragment != null) {
            currentFragment.setModulesVisible(newLandscape);
        }
        if (pageController != null) {
            pageController.onOrientationChanged(newLandscape);
        }
    }

    /**
     * 加载下一页数据（仅执行一次）。
     */
    private void loadPages() {
        if (!loadTriggered && adapter != null) {
            adapter.loadNextPage();
            loadTriggered = true;
        }
    }

    /**
     * 将滚动到边界的事件派发给上层，2 秒内只派发一次。
     */
    private void dispatchScrollState(int scrollDirection) {
        // Needs both a prior user scroll and a gap of over 2000 ms: after an event passes, one
        // 1000 ms later is dropped and one 2100 ms later goes through.
        if (System.currentTimeMillis() - lastSwitchTime > 2000 && userScrolled) {
            lastSwitchTime = System.currentTimeMillis();
            if (pageListener != null) {
                pageListener.onPageEvent(scrollDirection);
            }
        }
    }

    public void bindAdapter(RoomPagerAdapter adapter) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RoomViewPagerHost roomInfoProvider = new RoomViewPagerHost(this);
        this.adapter = adapter;
        // Set before setAdapter, because the adapter's getCount dereferences the provider.
        this.adapter.setInfoProvider(roomInfoProvider);
        this.currentFragment = this.adapter.getPrimaryFragment();
        if (this.currentFragment != null) {
            this.currentFragment.setReadyCallback(readyListener);
        }
        // The controller keeps the listener present at this moment, so setPageListener must be
        // called before bindAdapter for it to be included.
        this.pageController = new RoomPageController(roomInfoProvider, pageListener);
        setAdapter(adapter);
        // One page on each side stays alive, so the neighbour exists when activated during a drag.
        setOffscreenPageLimit(1);
        registerPageListener();
        // 若没有数据，则加载下一页数据
        if (this.adapter.getDataSize() < 1) {
            // No fragment exists yet, so the first room created gets the ready listener through
            // this callback.
            this.adapter.setPendingCallback(this::bindFragment);
            loadPages();
        }
    }

    private void registerPageListener() {
        OnPageChangeListener pageListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Edge events: 0 when resting on the first page, 1 when resting on the last.
                if (position == 0 && positionOffsetPixels == 0) {
                    dispatchScrollState(0);
                } else if (position == getAdapter().getCount() - 1 && positionOffsetPixels == 0) {
                    dispatchScrollState(1);
                }
            }

            @Override
            public void onScrollPositionChanged(int position, float currentDisplayedIndex, float currentDisplayedIndex1, int firstVisibleIndex) {
                if (!touching) return;
                // With currentPosition 4 and the display at 4.6, the distance reaches 0.5 and room
                // 5 is activated once, reduced modulo the data size when looping.
                position = Math.max(currentPosition, position);
                if (Math.abs(currentDisplayedIndex - position) >= 0.5) {
                    if (scrollEnabled) {
                        scrollEnabled = false;
                        int dataSize = adapter.getDataSize();
                        if (position < currentDisplayedIndex) {
                            position++;
                            if (isLooping() && dataSize != 0) {
                                position = position % dataSize;
                            }
                        } else {
                            position--;
                            if (isLooping() && dataSize != 0) {
                                position = position % dataSize;
                            }
                        }
                        adapter.activatePosition(position);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                scrollEnabled = true;
                if (currentPosition < position) {
                    scrollDirection = 2;
                } else if (currentPosition > position) {
                    scrollDirection = 1;
                } else {
                    scrollDirection = 0;
                }

                currentPosition = position;
                realPosition = position;
                int dataSize = adapter.getDataSize();
                if (isLooping() && dataSize != 0) {
                    realPosition = position % dataSize;
                }
                // 加载更多
                if (realPosition > 0) {
                    // With 20 rooms, indexes 17 to 19 request the next page and index 0 never
                    // does; the adapter ignores requests while loading or after loading has
                    // finished.
                    if (realPosition >= dataSize - 3) {
                        adapter.loadNextPage();
                    }
                }
                currentFragment = adapter.getPrimaryFragment();
                // An already created fragment gets the ready listener called right away; otherwise
                // its onActivityCreated calls it.
                currentFragment.setReadyCallback(readyListener);
                RoomFragmentState currentItem = adapter.getRoomItem(realPosition);
                adapter.activatePosition(realPosition);
                pageController.onPageSelected();
                if (currentFragment.activityCreated) {
                    readyListener.onReady();
                }
                pageController.onItemSelected(currentItem);
            }

            @Override
            public void onScrollStopped() {

            }

            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                userScrolled = true;
            }
        };
        addOnPageChangeListener(pageListener);
    }

    private void bindFragment(RoomFragment fragment) {
        fragment.setReadyCallback(readyListener);
    }

    @Override
    public void setCurrentItem(int item) {
        // While currentItemLocked is set, this call does nothing.
        if (currentItemLocked) {
            return;
        }
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int pageCount = getPageCount();
        if (pageCount != 0 && isLooping()) {
            // Moves the target to the middle of the looping range in whole multiples of the data
            // size: with 5 rooms, Integer.MAX_VALUE / 2 / 5 * 5 is 1073741820, so item 2 becomes
            // 1073741822. Looping implies more than three rooms, so the divisor is never zero.
            item = item + pageCount / 2 / adapter.getDataSize() * adapter.getDataSize();
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void populate(int item) {
        try {
            // Any exception while populating pages is printed and closes the activity instead of
            // propagating.
            super.populate(item);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public boolean isLooping() {
        int dataSize = adapter.getDataSize();
        // With loading finished, 4 rooms give true and 3 give false.
        boolean infinite = adapter.isLoadFinished() && dataSize > 3;
        if (infinite != this.infinite) {
            this.infinite = infinite;
            // A change alters the adapter's count, so the pager is told to refresh.
            adapter.notifyDataSetChanged();
        }
        return infinite;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                landscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                landscape = false;
                WindowHelper.applySystemUiFlags(true, true, activity.getWindow());
                break;
        }
        // Without a current fragment, the method returns before the superclass call.
        if (currentFragment == null) {
            return;
        }
        applyOrientation(landscape);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            default:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setPageListener(PageEventListener listener) {
        this.pageListener = listener;
    }

    /**
     * 初始化数据加载，由上层实现。
     */
    protected abstract void loadData();

    /** Back leaves the rooms: the current one lets go of its modules and the screen closes. */
    public void handleBackPressed() {
        releaseCurrent();
        if (activity != null) {
            activity.finish();
        }
    }

    public void releaseCurrent() {
        // Pauses the current room's modules and releases the controller but keeps all references,
        // unlike destroy.
        if (currentFragment != null) {
            currentFragment.releaseModules();
        }
        if (pageController != null) {
            pageController.release();
        }
    }

    public final int getPageCount() {
        return getAdapter().getCount();
    }

    public void destroy() {
        // From here on, populate failures and back presses no longer finish the activity.
        activity = null;
        currentFragment = null;
        if (pageController != null) {
            pageController.destroy();
            pageController = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        pageListener = null;
    }

    public final RoomFragment getCurrentFragment() {
        return currentFragment;
    }

    public final RoomFragmentState getRoomItem(int pos) {
        // Expects a data index such as getRealPosition, not a pager position; values out of range
        // give null.
        return ((RoomPagerAdapter) getAdapter()).getRoomItem(pos);
    }

    public final int getRealPosition() {
        return realPosition;
    }

    /**
     * Fragment就绪回调。
     */
    public interface ReadyListener {
        void onReady();
    }

}

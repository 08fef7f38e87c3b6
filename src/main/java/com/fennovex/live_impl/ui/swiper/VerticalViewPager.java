package com.fennovex.live_impl.ui.swiper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that pages up and down: each page is moved from the horizontal strip into a vertical
 * one, and touches are read with x and y swapped, so a vertical drag turns the page. Listeners of
 * the nested {@link OnPageChangeListener} also hear when a scroll starts and stops, and the index
 * that is on screen while it runs.
 */
public class VerticalViewPager extends ViewPager {

    private final List<OnPageChangeListener> scrollListeners = new ArrayList<>();
    /** While set (in landscape), the current page stays: setCurrentItem is ignored. */
    protected boolean currentItemLocked = false;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                float displayed = position + positionOffset;
                for (OnPageChangeListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollPositionChanged(position, displayed, displayed, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener listener : new ArrayList<>(scrollListeners)) {
                    if (state == SCROLL_STATE_DRAGGING) {
                        listener.onScrollStarted();
                    } else if (state == SCROLL_STATE_IDLE) {
                        listener.onScrollStopped();
                    }
                }
            }
        });
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        if (listener instanceof OnPageChangeListener) {
            scrollListeners.add((OnPageChangeListener) listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        super.removeOnPageChangeListener(listener);
        scrollListeners.remove(listener);
    }

    /** In landscape the room fills the screen and the pager keeps its page. */
    public void setLandscape(boolean landscape) {
        currentItemLocked = landscape;
    }

    @Override
    public void setCurrentItem(int item) {
        if (!currentItemLocked) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!currentItemLocked) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    /** Lays out the pages around item at once, without a scroll. */
    public void populate(int item) {
        super.setCurrentItem(item, false);
    }

    /** Touches in page space: a vertical move becomes the horizontal one that ViewPager reads. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
        void onScrollPositionChanged(int position, float currentDisplayedIndex, float currentDisplayedIndex1, int firstVisibleIndex);

        void onScrollStopped();

        void onScrollStarted();
    }
}

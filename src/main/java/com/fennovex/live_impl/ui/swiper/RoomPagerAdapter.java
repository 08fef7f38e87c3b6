/*
 * Supplies room fragments to the vertical pager from a growing list of room states. The list is
 * handed to a RoomLoader, which adds rooms to it, and onLoadResult records whether more remain.
 * While the host reports looping, getCount becomes Integer.MAX_VALUE, and instantiateItem and
 * destroyItem reduce each pager position modulo the data size before calling the base adapter.
 * Live fragments are tracked under their pager position. setInfoProvider must run before the pager
 * asks for a count.
 */
package com.fennovex.live_impl.ui.swiper;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import liveroom.LoadCallback;
import liveroom.RoomFragmentFactory;
import liveroom.RoomFragmentState;
import liveroom.RoomInfoProvider;

import com.fennovex.live_impl.room.RoomModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomPagerAdapter<T extends RoomFragmentState> extends FragmentStatePagerAdapter {

    /**
     * Keyed by pager position, which exceeds the data size when looping; filled in instantiateItem
     * and emptied in destroyItem.
     */
    private final SparseArray<RoomFragment> fragments = new SparseArray<>();
    private final List<T> items = new ArrayList<>();
    private RoomFragment primaryFragment = null;
    private FragmentCallback pendingCallback = null;
    private boolean loadFinished = false;
    private boolean loading = false;
    private RoomLoader<T> roomLoader;
    private RoomFragmentFactory<T> fragmentFactory;
    private RoomInfoProvider infoProvider;
    /**
     * Holds at most one entry, the last position passed to activatePosition, so repeated requests
     * for the same room are ignored.
     */
    private HashMap<Integer, Boolean> requestedPositions = new HashMap<>();

    public RoomPagerAdapter(@NonNull FragmentManager fm, @NonNull RoomLoader<T> loader, @NonNull RoomFragmentFactory<T> factory) {
        super(fm);
        this.roomLoader = loader;
        this.fragmentFactory = factory;
    }

    public RoomFragment createFragment(int position) {
        T item = items.get(position);
        Bundle data = new Bundle();
        // When looping, the base adapter calls getItem with the reduced position, so this index
        // lies inside items.
        data.putInt("modules_index", position);
        RoomFragment roomFragment = fragmentFactory.create(data, item);
        roomFragment.setArguments(data);
        roomFragment.setInfoProvider(infoProvider);
        // Fires only for the first room and only once; the pager sets it when bound to an empty
        // list.
        if (position == 0 && pendingCallback != null) {
            pendingCallback.onFragmentCreated(roomFragment);
            pendingCallback = null;
        }
        return roomFragment;
    }

    public void release() {
        for (int i = 0; i < fragments.size(); i++) {
            RoomFragment fragment = fragments.valueAt(i);
            fragment.setNeedsRefresh(true);
            fragment.setInfoProvider(null);
        }
        // Runs while infoProvider is still set, because the pager's refresh calls getCount, which
        // dereferences it; the flagged fragments then get POSITION_NONE.
        notifyDataSetChanged();
        if (infoProvider != null) {
            infoProvider = null;
        }
        fragments.clear();
        primaryFragment = null;
        // With the factory, loader and position map gone, this adapter cannot load or create rooms
        // again.
        fragmentFactory = null;
        roomLoader = null;
        pendingCallback = null;
        requestedPositions.clear();
        requestedPositions = null;
    }

    public RoomFragment getPrimaryFragment() {
        // Before the pager has set a primary item, falls back to the fragment at pager position 0.
        return primaryFragment == null ? fragments.get(0) : primaryFragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        int dataSize = getDataSize();
        int virtualPosition = position;
        if (infoProvider.isLooping() || position >= dataSize) {//dataSize != 0解决除以0崩溃
            if (dataSize != 0) {
                position = position % dataSize;
            }
        }
        // Gives the base adapter the same reduced position that instantiateItem used: with 5
        // rooms, pager position 1073741822 becomes 2. The tracked fragment is still removed under
        // its pager position.
        super.destroyItem(container, position, object);
        ((RoomFragment) object).setNeedsRefresh(true);
        fragments.remove(virtualPosition);
    }

    public T getRoomItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void activatePosition(int position) {
        if (requestedPositions.get(position) != null) {
            return;
        }
        requestedPositions.clear();
        requestedPositions.put(position, true);
        for (int i = 0; i < fragments.size(); i++) {
            RoomFragment fragment = fragments.valueAt(i);
            if (fragment.getModuleIndex() == position) {
                // The primary page is left alone; otherwise the matching fragment receives
                // dispatchLiveStarted with whether a room exists at that index.
                if (fragment == primaryFragment) {
                    return;
                }
                RoomModuleManager moduleManager = fragment.getModuleManager();
                if (moduleManager != null) {
                    moduleManager.dispatchLiveStarted(getRoomItem(position) != null);
                }
                return;
            }
        }
    }

    @Override
    public int getCount() {
        // The huge count lets swiping continue in either direction while positions wrap onto the
        // data.
        return infoProvider.isLooping() ? Integer.MAX_VALUE : items.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (fragments.get(position) == null) {
            return createFragment(position);
        }
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (((RoomFragment) object).isNeedsRefresh()) {
            return POSITION_NONE;
        }
        boolean shouldRefresh = false;
        // The check uses the primary fragment's index, not the fragment passed in. With lastIndex
        // 3 and the primary at index 4 of 10 rooms, a true force_update extra is cleared and
        // POSITION_NONE returned, so one call per set flag gets that answer.
        int index = primaryFragment.getModuleIndex();
        int lastIndex = infoProvider.getLastIndex();
        Log.e("RoomPagerAdapter", "getItemPosition: " + "index: " + index + ", lastIndex: " + lastIndex);
        if (index == lastIndex + 1 && index < items.size()) {
            BaseBundle dataMap = items.get(index).extras;
            if (dataMap != null && dataMap.getBoolean("force_update")) {
                dataMap.putBoolean("force_update", false);
                shouldRefresh = true;
            }
        }
        if (shouldRefresh) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    public void loadNextPage() {
        if (!loadFinished && !loading) {
            // Set before calling the loader, so an answer delivered during loadRooms is not
            // overwritten and no second request starts while one is pending.
            loading = true;
            roomLoader.loadRooms(items, new LoadCallback(this));
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int dataSize = getDataSize();
        RoomFragment roomFragment = (RoomFragment) super.instantiateItem(container,
                infoProvider.isLooping() ? position % dataSize : position);
        fragments.put(position, roomFragment);
        return roomFragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (primaryFragment != object) {
            primaryFragment = (RoomFragment) object;
        }
    }

    public int getDataSize() {
        return items.size();
    }

    /**
     * The loader's answer: its rooms are in the list; finished when it has no more to give.
     */
    public void onLoadResult(boolean finished) {
        loading = false;
        loadFinished = finished;
        // Makes the pager re-read the count, which can switch to the looping count once loading
        // has finished.
        notifyDataSetChanged();
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public void setPendingCallback(FragmentCallback pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    public void setInfoProvider(@NonNull RoomInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
    }

    public interface FragmentCallback {
        void onFragmentCreated(RoomFragment fragment);
    }

}

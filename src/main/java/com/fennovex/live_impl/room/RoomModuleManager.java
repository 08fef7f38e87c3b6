/*
 * Keeps a set of room modules, inflates a root layout holding top and bottom containers, hooks
 * each module to the host's lifecycle and a shared ModuleDispatcher, and fans room events out to
 * every module. setLifecycleOwner must come before init and any addModule, since init binds the
 * dispatcher to that owner and addModule throws without it. Subclasses supply modules in setup,
 * plus the room mode and live check. After onDestroy the module set is null, so dispatch methods
 * that test for null return at once.
 */
package com.fennovex.live_impl.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.fennovex.live_impl.events.EnterRoomEvent;
import com.fennovex.live_impl.events.ExitRoomEvent;
import com.fennovex.live_impl.events.FirstFrameEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import resource.RoomLayoutIds;
import resource.RoomViewIds;

import bizmodule.RoomModule;

import dispatch.ModuleDispatcher;

import bizparam.BizParam;

public abstract class RoomModuleManager implements LifecycleObserver {

    protected Context context;
    protected LifecycleOwner lifecycleOwner;

    /**
     * Created with the manager, bound to the owner in init, handed to each module in addModule and
     * released in onDestroy.
     */
    protected ModuleDispatcher moduleDispatcher = new ModuleDispatcher();


    /**
     * 上面容器
     */
    protected ViewGroup topContainer;

    /**
     * 下面容器
     */
    protected ViewGroup bottomContainer;

    /**
     * 根容器
     */
    protected ViewGroup rootView;

    protected liveroom.RoomInfoProvider listener;

    /**
     * 预览状态是否进入房间
     */
    private boolean entered;

    /**
     * Makes onDestroy a one-time operation.
     */
    private boolean destroyed = false;

    /**
     * These lambdas unpack the event's flag and route it to handleEnter or handleExit.
     */
    private Observer<EnterRoomEvent> enterObserver = event -> onEnterRoom(event);
    private Observer<ExitRoomEvent> exitObserver = event -> onExitRoom(event);

    private void onEnterRoom(EnterRoomEvent event) {
        handleEnter(event.enterFlag);
    }

    private void onExitRoom(ExitRoomEvent event) {
        handleExit(event.exitFlag);
    }


    /**
     * A HashSet, so a module is held once and iteration order is unspecified; several methods cast
     * members to BaseRoomModule, so every module added must extend it.
     */
    protected Set modules = new HashSet();

    /**
     * Inflated without a parent, so the caller attaches rootView itself; both containers are
     * looked up inside it.
     */
    private void inflateViews() {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(RoomLayoutIds.roomRoot, null);
        topContainer = rootView.findViewById(RoomViewIds.topContainer);
        bottomContainer = rootView.findViewById(RoomViewIds.bottomContainer);
    }

    /**
     * The dispatcher binds to lifecycleOwner here, so setLifecycleOwner has to be called first;
     * the lane id goes straight to the subclass's setup.
     */
    public void init(Context context, int laneId) {
        this.context = context;
        moduleDispatcher.bind(lifecycleOwner);
        setup(laneId);
    }

    protected abstract void setup(int laneId);

    /**
     * When the subclass reports live enabled, modules get onRoomReady instead of onRoomEnter;
     * otherwise the preview check decides whether to return before entered is set and the flag
     * reaches each module's onRoomEnter.
     */
    public void handleEnter(boolean enter) {
        if(isLiveEnabled()){
            dispatchRoomReady();
            return ;
        }
        if(checkLiveStatus(RoomLiveStatus.ROOM_LIVE_PREVIEW)){
            return;
        }
        entered = true;
        if (modules != null && modules.size() > 0) {
            Iterator iterator = modules.iterator();
            while (iterator.hasNext()) {
                RoomModule module = (RoomModule) iterator.next();
                ((BaseRoomModule)module).onRoomEnter(enter);
            }
        }
    }

    public abstract boolean isLiveEnabled();

    private boolean checkLiveStatus(RoomLiveStatus status) {
        return true;
    }

    /**
     * Unlike handleEnter, no live or preview check: every module gets onRoomExit with the flag.
     */
    public void handleExit(boolean exit) {
        if (modules != null && modules.size() > 0) {
            Iterator iterator = modules.iterator();
            while (iterator.hasNext()) {
                RoomModule module = (RoomModule) iterator.next();
                ((BaseRoomModule)module).onRoomExit(exit);
            }
        }
    }

    public void dispatchBizParam(BizParam param) {
    }

    /**
     * Each module's setInactive receives the same flag.
     */
    public void dispatchInactive(boolean inactive) {
        if (null == modules || modules.size() == 0 ) {
            return;
        }

        Iterator<RoomModule> iterator = modules.iterator();
        while (iterator.hasNext()) {
            RoomModule module = iterator.next();
            module.setInactive(inactive);
        }
    }

    /**
     * On resume every module gets onPreviewStop.
     */
    public void dispatchResume() {
        if (null == modules || modules.size() == 0) {
            return;
        }
        Iterator<RoomModule> iterator = modules.iterator();
        while (iterator.hasNext()) {
            RoomModule module = iterator.next();
            module.onPreviewStop();
        }
    }

    /**
     * On pause every module gets onPlayOver.
     */
    public void dispatchPause() {
        if (null == modules || modules.size() == 0) {
            return;
        }
        Iterator<RoomModule> iterator = modules.iterator();
        while (iterator.hasNext()) {
            RoomModule module = iterator.next();
            module.onPlayOver();
        }
    }

    /**
     * 往root中添加模组
     * @param roomModule
     */
    public boolean addModule(RoomModule roomModule) {
        if (lifecycleOwner == null) {
            throw new RuntimeException("BootBizModules has not lifecycleOwner !");
        }
        // A duplicate returns false, so addTopModule and addBottomModule leave its container
        // unchanged.
        if (modules.contains(roomModule)) {
            return false;
        }
        // Forces inflation so topContainer and bottomContainer exist before the callers assign
        // them.
        getRootView();

        BizParam param = null;
        BaseRoomModule moduleImpl = (BaseRoomModule) roomModule;
        moduleImpl.setBizParam(param);
        // Modules start ready only when the room mode is 0.
        roomModule.setReady(getRoomMode() == 0);
        roomModule.setModuleDispatcher(moduleDispatcher);
        lifecycleOwner.getLifecycle().addObserver(roomModule);
        roomModule.attachContext(context);
        // The module joins the set last, so if an earlier step throws it is never dispatched to.
        modules.add(roomModule);
        return true;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The pager that the room's modules ask about their page (looping, last index).
     */
    public void setListener(liveroom.RoomInfoProvider listener) {
        this.listener = listener;
    }

    /**
     * The loop still needs lifecycleOwner, so it is cleared only after every module is
     * unregistered and destroyed and the dispatcher released.
     */
    public void onDestroy() {
        if (destroyed) {
            return;
        }

        destroyed = true;
        rootView = null;
        topContainer = null;
        bottomContainer = null;

        Iterator iterator = modules.iterator();
        while (iterator.hasNext()) {
            RoomModule roomModule = (RoomModule) iterator.next();
            lifecycleOwner.getLifecycle().removeObserver(roomModule);
            roomModule.onDestroy();
        }
        moduleDispatcher.release();
        modules.clear();
        modules = null;
        context = null;
        lifecycleOwner = null;
    }

    /**
     * Null is rejected before addModule, and the container is set only when the module was newly
     * added.
     */
    public boolean addTopModule (RoomModule roomModule) {
        if (roomModule == null) {
            throw new RuntimeException("biz module is null");
        }
        boolean added = addModule(roomModule);
        if (added) {
            roomModule.setContainer(topContainer);
        }
        return added;
    }

    public boolean addBottomModule (RoomModule roomModule) {
        if (roomModule == null) {
            throw new RuntimeException("biz module is null");
        }
        boolean added = addModule(roomModule);
        if (added) {
            roomModule.setContainer(bottomContainer);
        }
        return added;
    }

    /**
     * Every module's liveStarted field gets the same value.
     */
    public void dispatchLiveStarted(boolean liveStarted) {
        if (null == modules || modules.size() == 0) return;

        Iterator<RoomModule> iterator = modules.iterator();
        while (iterator.hasNext()) {
            RoomModule roomModule = iterator.next();
            ((BaseRoomModule)roomModule).setLiveStarted(liveStarted);
        }
    }

    /**
     * Inflates on first call and returns the same root afterwards, until onDestroy clears it.
     */
    public ViewGroup getRootView() {
        if (rootView == null) {
            inflateViews();
        }
        return rootView;
    }

    /**
     * A result of 0 makes each newly added module ready.
     */
    protected abstract int getRoomMode();

    /**
     * Reached from handleEnter whenever isLiveEnabled is true.
     */
    public void dispatchRoomReady() {
        if (modules != null && modules.size() > 0) {
            Iterator iterator = modules.iterator();
            while (iterator.hasNext()) {
                RoomModule module = (RoomModule) iterator.next();
                ((BaseRoomModule)module).onRoomReady();
            }
        }
    }

    public void dispatchFirstFrame() {
        if (modules == null || modules.size() <= 0) {
            return;
        }

        Iterator iterator = modules.iterator();
        while (iterator.hasNext()) {
            RoomModule module = (RoomModule) iterator.next();
            ((BaseRoomModule)module).onFirstFrame();
        }
    }

    /**
     * Any first-frame event, whatever it holds, triggers dispatchFirstFrame.
     */
    private Observer<FirstFrameEvent> firstFrameObserver = event -> onFirstFrameEvent(event);

    private void onFirstFrameEvent(FirstFrameEvent event) {
        dispatchFirstFrame();
    }

}

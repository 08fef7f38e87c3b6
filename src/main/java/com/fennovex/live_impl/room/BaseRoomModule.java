/*
 * Base for room modules: it stores what RoomModuleManager pushes in (context, dispatcher,
 * container, ready, inactive and live-started flags) and gives every lifecycle and room callback
 * an empty default for subclasses to override. In addModule the manager sets the biz param, ready
 * flag and dispatcher, registers the module as a lifecycle observer and attaches the context;
 * addTopModule or addBottomModule then sets the container.
 */
package com.fennovex.live_impl.room;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import bizmodule.ModuleLifecycleCallback;
import bizmodule.RoomModule;
import dispatch.ModuleDispatcher;
import bizparam.BizParam;

public abstract class BaseRoomModule implements RoomModule, ModuleLifecycleCallback {

    protected Context context;

    protected LifecycleOwner lifecycleOwner;

    protected boolean inactive = false;

    protected boolean ready;

    protected boolean liveStarted;

    protected ViewGroup container;

    protected ModuleDispatcher moduleDispatcher;

    /**
     * The type is fixed at construction and cannot change afterwards.
     */
    public BaseRoomModule(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * 组件的类型
     */
    protected final int moduleType;

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * The manager passes true only when its room mode is 0.
     */
    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 初始化组件之前的配置参数
     */
    public void setBizParam(BizParam param) {

    }

    @Override
    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void setModuleDispatcher(ModuleDispatcher dispatcher) {
        this.moduleDispatcher = dispatcher;
    }

    /**
     * Only place lifecycleOwner is set, and onDestroy dereferences it, so this callback must run
     * before onDestroy.
     */
    @Override
    public void onActivityCreate(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    @Override
    public void onActivityStart(LifecycleOwner owner) {

    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void onActivityStop(LifecycleOwner owner) {

    }

    @Override
    public void onActivityResume(LifecycleOwner owner) {

    }

    @Override
    public void onPreviewStop(){

    }

    /**
     * Set on every module by the manager's dispatchLiveStarted.
     */
    public void setLiveStarted(boolean liveStarted){
        this.liveStarted = liveStarted;
    }

    public void onRoomReady(){

    }

    @Override
    public void onPlayOver() {}

    @Override
    public void onActivityPause(LifecycleOwner owner) {

    }

    /**
     * Unregisters from the owner handed in, not from the stored field.
     */
    @Override
    public void onActivityDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Needs lifecycleOwner from onActivityCreate; afterwards context, container, owner and
     * dispatcher are all null, so overrides that use them must not run later.
     */
    @Override
    public void onDestroy() {
        lifecycleOwner.getLifecycle().removeObserver(this);
        container = null;
        context = null;
        lifecycleOwner = null;
        moduleDispatcher = null;
    }

    public void onFirstFrame() {

    }

    /**
     * 进入房间
     */
    public void onRoomEnter(boolean isNickLicenceSkip) {

    }

    public void onRoomExit(boolean isNickLicenceSkip){

    }
}

package view.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util5.ViewUtils;

import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import logging.Logger3;

/**
 * Pool for fast view obtainment and recycling.
 */
public class ViewPool {
    /**
     * Must declare a constructor taking one Context; every view is built reflectively with a
     * ViewContext wrapping the caller's context.
     */
    private final Class viewClass;
    /**
     * Caps only the available list, not inUse; stays 5 unless the three-argument constructor or
     * setMaxSize changes it.
     */
    private int maxSize = 5;
    private IObjectPoolService.CreateCallback callback = null;
    /**
     * Idle slots waiting for obtain; slots added by preload carry their bound data, which obtain
     * uses to match requests.
     */
    private final List<ViewSlot> available = new ArrayList<>();
    private final List<ViewSlot> inUse = new ArrayList<>();
    /**
     * Guards both lists; resetView and the create callback in recycleHolder run outside it.
     */
    private final byte[] lock = new byte[0];

    public ViewPool(Class viewClass, IObjectPoolService.CreateCallback callback, int maxViewCount) {
        this.viewClass = viewClass;
        this.callback = callback;
        setMaxSize(maxViewCount);
    }

    public ViewPool(Class viewClass, IObjectPoolService.CreateCallback callback) {
        this.viewClass = viewClass;
        this.callback = callback;
    }

    private void log(String msg) {
    }

    /**
     * recycleHolder calls this on each recycled view: it notifies listeners with onAttach, resets
     * the view through ViewUtils, then points a ViewContext at the application context so the idle
     * view no longer refers to the context it was last used with.
     */
    public static void resetView(View view) {
         if (view instanceof ListenerProvider) {
            ListenerProvider listenerProvider = (ListenerProvider) view;
            ArrayList<ListenerProvider.Listener> listeners = listenerProvider.getListeners();
            for (ListenerProvider.Listener listener : listeners) {
                listener.onAttach();
            }
        }

        ViewUtils.reset(view);
        if (view != null && view.getContext() instanceof ViewContext) {
            ((ViewContext) view.getContext()).setBaseContext(view.getContext().getApplicationContext());
        }
    }

    /**
     * Returns null, after logging, when the class lacks a Context constructor or construction
     * throws; callers check for null before binding or adding.
     */
    private ViewSlot createView(Context context, Object data) {
        ViewSlot viewSlot = null;
        try {
            Constructor declaredConstructor = this.viewClass.getDeclaredConstructor(Context.class);
            viewSlot = new ViewSlot((View) declaredConstructor.newInstance(new ViewContext(context)));
        } catch (Exception e) {
            Logger3.error(e.toString());
        }
        return viewSlot;
    }

    /**
     * The bind callback runs before deliver, so it sees the slot while it still holds any earlier
     * data.
     */
    private ViewSlot bindView(ViewSlot viewSlot, Object data, BindCallback bindCallback) {
        notifyBound(viewSlot, bindCallback);
        viewSlot.deliver(data);
        return viewSlot;
    }

    /**
     * Readies a slot handed out by obtain: switches its ViewContext to the caller's context,
     * restores full opacity, detaches it from any old parent so it can be added again, then
     * notifies listeners with onDetach. A slot with a null view is left as is.
     */
    public static void prepareView(Context context, ViewSlot viewSlot) {
        if (viewSlot.getView() == null) {
            return;
        }
        if (viewSlot.getView().getContext() instanceof ViewContext) {
            ((ViewContext) viewSlot.getView().getContext()).setBaseContext(context);
        }
        viewSlot.getView().setAlpha(1.0f);
        if (viewSlot.getView().getParent() != null) {
            ViewGroup parentContainer = (ViewGroup) viewSlot.getView().getParent();
            parentContainer.removeView(viewSlot.getView());
        }

        if ((viewSlot.getView() instanceof ListenerProvider)) {
            ListenerProvider listenerProvider = (ListenerProvider) viewSlot.getView();
            ArrayList<ListenerProvider.Listener> listeners = listenerProvider.getListeners();
            for (ListenerProvider.Listener listener : listeners) {
                listener.onDetach();
            }
        }
    }

    /**
     * Picks, in order: an available slot whose data equals the request (or holds null data when
     * the request is null), else the first available slot, else a new view when the list is empty.
     * Example: available holds slots bound to A and B; obtain(ctx, B) returns B's slot, while
     * obtain(ctx, C) returns A's slot still carrying A's data.
     */
    public ViewSlot obtain(Context context, Object data) {
        synchronized (lock) {
            ViewSlot viewSlot = null;
            if (available.size() > 0) {
                int pickIndex = -1;
                for (int i = 0; i < available.size(); i++) {
                    ViewSlot pickItem = available.get(i);
                    if (data == null) {
                        if (pickItem.getData() == null) {
                            pickIndex = i;
                            break;
                        }
                    } else if (data.equals(pickItem.getData())) {
                        pickIndex = i;
                        break;
                    }
                }
                if (pickIndex < 0) {
                    if (available.size() >= 0) {
                        //有空分配的set，则选择一个分配
                        viewSlot = available.remove(0);
                        log("available remove 0: " + viewSlot.hashCode());
                    } else {
                        //找不到则创建新的
                        viewSlot = createView(context, data);
                    }
                } else {
                    viewSlot = available.remove(pickIndex);
                    log("available remove 1: " + viewSlot.hashCode());
                }
            } else {
                // Empty pool: a construction failure leaves viewSlot null, so null is returned and
                // inUse is untouched.
                try {
                    Constructor declaredConstructor = this.viewClass.getDeclaredConstructor(Context.class);
                    viewSlot = new ViewSlot((View) declaredConstructor.newInstance(new ViewContext(context)));
                } catch (Exception e) {
                    Logger3.error(e.toString());
                }
            }

            if (viewSlot != null) {
                inUse.add(viewSlot);
                log("inUse.add 0:" + viewSlot.hashCode());
                    prepareView(context, viewSlot);
            }

            return viewSlot;
        }

    }

    /**
     * The callback runs while holding the lock, so obtain, preload and recycle calls from other
     * threads wait until iteration ends.
     */
    public void forEachAvailable(RecycleCallback callback) {
        synchronized (lock) {
            for (int i = 0; i < available.size(); i++) {
                ViewSlot availableHolder = available.get(i);
                callback.onRecycle(availableHolder);
            }
        }
    }

    public void forEachInUse(RecycleCallback callback) {
        synchronized (lock) {
            for (int i = 0; i < inUse.size(); i++) {
                ViewSlot useHolder = inUse.get(i);
                callback.onRecycle(useHolder);
            }
        }
    }

    /**
     * Warms the pool with a view bound to data without handing it out: the slot stays in
     * available, not inUse, and is returned. Example: maxSize 2 with slots bound to X and Y is
     * full, so X's slot is rebound; with maxSize 0 and an empty pool nothing is made and null is
     * returned.
     */
    public ViewSlot preload(Context context, Object data, BindCallback bindCallback) {

        synchronized (lock) {
            ViewSlot viewSlot = null;
            // Taken before any change. For a non-negative maxSize the list never exceeds it,
            // because setMaxSize trims and every add happens only below the cap, so equality is
            // enough.
            boolean isFull = (available.size() == maxSize);

            if (available.size() > 0) {

                ViewSlot oldViewSlot = null;
                boolean isFree = false;
                // A slot with null data counts as free and is bound at once; the first slot seen
                // is kept as the fallback to overwrite.
                for (int i = 0; i < available.size(); i++) {
                    ViewSlot candidateViewSlot = available.get(i);
                    //优先匹配
                    if (candidateViewSlot.getData() == null) {
                        viewSlot = bindView(candidateViewSlot, data, bindCallback);
                        isFree = true;
                        break;
                    }
                    //若都没找到
                    if (oldViewSlot == null) {
                        oldViewSlot = candidateViewSlot;
                    }
                }

                if (!isFree) {
                    if (isFull) {
                        // Rebinds in place; the slot already sits in available, so nothing is
                        // added.
                        viewSlot = bindView(oldViewSlot, data, bindCallback);
                    } else {
                        viewSlot = createView(context, data);
                        if (viewSlot != null) {
                            bindView(viewSlot, data, bindCallback);
                            available.add(viewSlot);
                            log("available.add 0:" + viewSlot.hashCode());
                        }
                    }
                }

            } else {
                if (!isFull) {
                    viewSlot = createView(context, data);
                    if (viewSlot != null) {
                        bindView(viewSlot, data, bindCallback);
                        available.add(viewSlot);
                        log("available.add 1:" + viewSlot.hashCode());
                    }
                }
            }
            return viewSlot;
        }

    }

    protected void notifyBound(ViewSlot viewSlot, BindCallback callback) {
        if (callback != null) {
            callback.onBind(viewSlot);
        }
    }

    /**
     * Wraps the view in a new ViewSlot; recycleHolder matches inUse entries by view identity, so
     * the wrapper need not be the slot obtain returned.
     */
    public void recycleView(View view, boolean reset) {
        ViewSlot viewSlot = new ViewSlot(view);
        recycleHolder(viewSlot, reset);
    }

    public void recycleHolder(ViewSlot viewSlot, boolean reset) {
        // Reset and the create callback run before the pool decides whether to keep the view, so
        // they happen even when it is then dropped.
        resetView(viewSlot.getView());
        if (callback != null) {
            callback.onCreated(viewSlot.getView(), reset);
        }

        // Removes every inUse entry for this view and any entry whose view is null, walking
        // backwards so removals don't shift indices yet to be checked.
        synchronized (lock) {
            //清理全部残留
            for (int i = inUse.size() - 1; i >= 0; i--) {
                if (inUse.get(i).getView() == null || inUse.get(i).getView() == viewSlot.getView()) {
                    ViewSlot resetHolder = inUse.remove(i);
                    log("inUse.clear 0:" + resetHolder.hashCode());
                }
            }

            inUse.remove(viewSlot);
            log("inUse.remove 0:" + viewSlot.hashCode());

            // reset true discards the view instead of pooling it, as does a full list. Example:
            // maxSize 5 with 5 available drops the recycled view.
            if (reset || available.size() >= maxSize) {
                return;
            }

            available.add(viewSlot);
            log("available.add 2:" + viewSlot.hashCode());
        }


    }

    /**
     * Lowering the cap drops idle slots from the end, newest first, without resetting them.
     * Example: 7 available and maxSize 4 removes indices 6, 5 and 4.
     */
    public void setMaxSize(int maxSize) {

        synchronized (lock) {
            this.maxSize = maxSize;
            //fix size for full
            if (available.size() > this.maxSize) {
                for (int i = available.size() - 1; i >= this.maxSize; i--) {
                    ViewSlot viewSlot = available.remove(i);
                    log("available remove 2: " + viewSlot.hashCode());
                }
            }
        }
    }

    public interface RecycleCallback {
        void onRecycle(ViewSlot viewSlot);
    }

    /**
     * Called in preload when a slot is bound, before its data is delivered.
     */
    public interface BindCallback {
        void onBind(ViewSlot viewSlot);
    }
}

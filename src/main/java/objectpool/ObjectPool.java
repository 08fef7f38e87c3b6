/*
 * Keeps reusable View instances of one class in two lists guarded by one monitor: available items
 * wait for reuse and inUse items have been handed out. obtain takes an available item, preferring
 * one with a matching tag, or builds a new one reflectively, then moves it to inUse, rebinds its
 * context and runs acquire hooks. acquire instead pre-binds an item to a tag and leaves it in
 * available, so a later obtain with that tag can find it. release runs the release hooks, drops
 * the item from inUse and returns it to available while the list is under maxSize.
 */
package objectpool;

import app.display.ViewDetacher;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.fennovex.objectpool_impl.IObjectPoolService;
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext;

import log.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T extends View> {
    private final Class<? extends View> viewClass;
    /**
     * Caps the available list only; nothing limits inUse. Defaults to 5 unless the three-argument
     * constructor sets it.
     */
    private int maxSize = 5;

    /**
     * Called by release with each released view; may be null.
     */
    private IObjectPoolService.ObjectCreatedCallback<T> listener = null;

    private final List<PoolItem<T>> available = new ArrayList<>();
    private final List<PoolItem<T>> inUse = new ArrayList<>();

    /**
     * Zero-length array used only as the monitor for both lists and maxSize.
     */
    private final byte lock[] = new byte[0];

    public ObjectPool(Class<T> viewClass, IObjectPoolService.ObjectCreatedCallback<T> listener) {
        this.viewClass = viewClass;
        this.listener = listener;
    }

    /**
     * Runs each onRelease hook, detaches the view, then points a ViewContext base back at the
     * application context so the view stops referring to the context passed to obtain. A null view
     * still reaches ViewDetacher but skips the context reset.
     */
    public static void recycle(View view) {
        if (view instanceof Lifecycled) {
            ArrayList<Lifecycled.Lifecycle2> lifecycles = ((Lifecycled) view).getLifecycles();
            for (Lifecycled.Lifecycle2 lifecycle: lifecycles) {
                lifecycle.onRelease();
            }
        }
        ViewDetacher.detach(view);
        if (view != null && view.getContext() instanceof ViewContext) {
            ((ViewContext) view.getContext()).setBaseContext(view.getContext().getApplicationContext());
        }
    }

    /**
     * Uses the class's (Context) constructor with a ViewContext wrapper so the base context can be
     * swapped later; logs and returns null when no such constructor exists or construction throws.
     */
    private PoolItem<T> createItem(Context context, Object tag) {
        try {
            Constructor<? extends View> viewConstructor = viewClass.getDeclaredConstructor(new Class[]{Context.class});
            return new PoolItem<>((T) viewConstructor.newInstance(new ViewContext(context)));
        } catch (Exception e) {
            Logger.log(e.toString());
        }
        return null;
    }

    /**
     * The callback runs before bind, so it sees the item still carrying its previous tag.
     */
    private PoolItem<T> bindItem(PoolItem<T> item, Object tag, ItemCallback<T> callback) {
        notifyCallback(item, callback);
        item.bind(tag);
        return item;
    }

    public PoolItem<T> obtain(Context context, Object tag) {
        synchronized(lock) {
            PoolItem<T> instance = null;
            // Tags match by equals; a null tag matches only an item whose tag is null.
            if (available.size() > 0) {
                int index = -1;
                for (int i = 0; i < available.size(); i++) {
                    PoolItem<T> item = available.get(i);
                    if (tag == null ? item.getTag() == null : tag.equals(item.getTag())) {
                        index = i;
                        break;
                    }
                }
                // With no tag match, the first available item is reused whatever it was bound to.
                if (index < 0) {
                    if(available.size() >= 0) {
                        instance = available.remove(0);
                        log("available remove 0: " + instance.hashCode());
                    } else {
                        instance = createItem(context, tag);
                    }
                } else {
                    instance = available.remove(index);
                    log("available remove 1: " + instance.hashCode());
                }
            } else {
                // Nothing pooled: same reflective construction as createItem, and a failure ends
                // in the null return below.
                try {
                    Constructor<? extends View> viewConstructor = viewClass.getDeclaredConstructor(new Class[]{Context.class});
                    instance = new PoolItem<>((T) viewConstructor.newInstance(new ViewContext(context)));
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
            }
            if (instance == null) {
                return null;
            }
            // Each returned item stays tracked in inUse until release removes it.
            inUse.add(instance);
            log("inUse.add 0:" + instance.hashCode());
            // Readies the view for the caller: base context set to the given context, full
            // opacity, removal from any earlier parent, then the acquire hooks.
            if (instance.getView() != null) {
                if (instance.getView().getContext() instanceof ViewContext) {
                    ((ViewContext) instance.getView().getContext()).setBaseContext(context);
                }
                instance.getView().setAlpha(1);
                if (instance.getView().getParent() != null) {
                    ((ViewGroup) instance.getView().getParent()).removeView(instance.getView());
                }

                if(instance.getView() instanceof Lifecycled) {
                    ArrayList<Lifecycled.Lifecycle2> lifecycles = ((Lifecycled) instance.getView()).getLifecycles();
                    for (Lifecycled.Lifecycle2 lifecycle: lifecycles) {
                        lifecycle.onAcquire();
                    }
                }
            }
            return instance;
        }
    }

    public void forEachAvailable(ItemVisitor<T> visitor) {
        synchronized(lock) {
            for (int i = 0; i < available.size(); i++) {
                PoolItem<T> item = available.get(i);
                visitor.visit(item);
            }
        }
    }

    public void forEachInUse(ItemVisitor<T> visitor) {
        synchronized(lock) {
            for (int i = 0; i < inUse.size(); i++) {
                PoolItem<T> item = inUse.get(i);
                visitor.visit(item);
            }
        }
    }

    public PoolItem<T> acquire(Context context, Object tag, final ItemCallback<T> callback) {
        synchronized(lock) {
            // True when available is exactly at maxSize; then a fully tagged pool rebinds an
            // existing item instead of growing. With maxSize 5, five tagged items mean the first
            // is rebound, while four mean a fifth is created.
            final boolean notExceed = available.size() == maxSize;
            PoolItem<T> ret = null;

            if (available.size() > 0) {
                boolean bingo = false;
                PoolItem<T> unbindItem = null;
                // Takes the first untagged item; otherwise remembers the first tagged one as the
                // fallback.
                for (int i = 0; i < available.size(); i++) {
                    PoolItem<T> item = available.get(i);
                    if (item.getTag() == null) {
                        bingo = true;
                        ret = bindItem(item, tag, callback);
                        break;
                    } else if (unbindItem == null) {
                        unbindItem = item;
                    }
                }
                if (!bingo) {
                    if (notExceed) {
                        ret = bindItem(unbindItem, tag, callback);
                    } else {
                        PoolItem<T> item = createItem(context, tag);
                        if (item != null) {
                            ret = bindItem(item, tag, callback);
                            available.add(item);
                            log("available.add 0:" + item.hashCode());
                        }
                    }
                }
            } else {
                // Empty pool: creates and pre-binds a new item unless maxSize is zero, in which
                // case null is returned.
                if (!notExceed) {
                    PoolItem<T> item = createItem(context, tag);
                    if (item != null) {
                        ret = bindItem(item, tag, callback);
                        available.add(item);
                        log("available.add 1:" + item.hashCode());
                    }
                }
            }

            // Items returned here stay in available, not inUse; only obtain moves them.
            return ret;
        }
    }

    private void log(String msg) {
        Log.e("ViewPool", msg);
    }

    protected void notifyCallback(PoolItem<T> instanceCreator, ItemCallback<T> callback) {
        if (callback != null) {
            callback.accept(instanceCreator);
        }
    }

    /**
     * Hooks, detach and the listener call all run before the lock is taken.
     */
    public void release(PoolItem<T> item, boolean forceInvalid) {
        recycle(item.getView());

        IObjectPoolService.ObjectCreatedCallback<T> callback = listener;
        if (callback != null) {
            callback.onCreated(item.getView());
        }

        synchronized(lock) {
            // Walks backward so removals do not shift indexes still to be visited; entries whose
            // view is null are purged too.
            for (int i = inUse.size() - 1; i >= 0; i--) {
                if (inUse.get(i).getView() == null || inUse.get(i).getView() == item.getView()) {
                    PoolItem<T> removed = inUse.remove(i);
                    log("inUse.clear 0:" + removed.hashCode());
                }
            }
            // PoolItem does not override equals, so this removes only this exact object, which is
            // absent when the item came from releaseView.
            inUse.remove(item);
            log("inUse.remove 0:" + item.hashCode());
            // With forceInvalid, or when available is already at maxSize, the item leaves both
            // lists.
            if (!forceInvalid && available.size() < maxSize) {
                available.add(item);
                log("available.add 2:" + item.hashCode());
            }
        }
    }

    /**
     * The fresh PoolItem is untagged, so inUse entries are matched by view, and the pooled copy
     * fits acquire's first-untagged rule.
     */
    public void releaseView(T view, boolean forceInvalid) {
        release(new PoolItem<T>(view), forceInvalid);
    }

    public void setMaxSize(int size) {
        synchronized(lock) {
            maxSize = size;
            if (available.size() > maxSize) {
                // Trims from the end: with 7 available and size 5, indexes 6 and then 5 are
                // removed.
                for (int i = available.size() - 1; i >= maxSize; i--) {
                    PoolItem<T> item = available.remove(i);
                    log("available remove 2: " + item.hashCode());
                }
            }
        }
    }

    public ObjectPool(Class<T> viewClass, IObjectPoolService.ObjectCreatedCallback<T> listener, int maxSize) {
        this.viewClass = viewClass;
        this.listener = listener;
        setMaxSize(maxSize);
    }

    /**
     * Called under the pool lock for each item in list order.
     */
    public interface ItemVisitor<T> {
        void visit(PoolItem<T> item);
    }

    /**
     * Called by acquire before the item is bound to its new tag.
     */
    public interface ItemCallback<T> {
        void accept(PoolItem<T> item);
    }
}

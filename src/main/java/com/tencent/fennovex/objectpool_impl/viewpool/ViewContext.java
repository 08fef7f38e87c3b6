/*
 * Wraps a Context that can be swapped later while holding only a weak reference to the current
 * base. This lets views made for a pool reach their Activity without keeping it alive.
 * findActivity resolves an Activity from either an Activity or a ViewContext.
 */
package com.tencent.fennovex.objectpool_impl.viewpool;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import java.lang.ref.WeakReference;

/**
 * 用于创建 {@link view.cache.ViewPool} 中对象 View 的 Context
 */
public class ViewContext extends MutableContextWrapper {
    /**
     * Weak, so the wrapped Activity can be collected; get() then returns null.
     */
    private WeakReference contextRef;

    public ViewContext(Context base) {
        super(base);

        contextRef = new WeakReference(base);
    }

    public Context getReferencedContext() {
        return (Context)contextRef.get();
    }

    @Override
    public void setBaseContext(Context base) {
        super.setBaseContext(base);
        // Refreshes the weak reference so it always tracks the latest base context.
        contextRef = new WeakReference(base);
    }


    /**
     * 根据 Context 拿到 Activity
     * @param context        Activity 或 ViewContext
     * @return         context 中的 Activity，没有则为 null
     */
    public static Activity findActivity(Context context) {
        Activity retActivity = null;

        // A null context or any other Context type leaves the result null.
        if (context instanceof Activity) {
            retActivity = (Activity) context;
        } else if (context instanceof ViewContext) {
            ViewContext temp = (ViewContext) context;
            if (temp.getReferencedContext() instanceof Activity) {
                retActivity = (Activity) temp.getReferencedContext();
            }
        }
        return retActivity;
    }
}

/*
 * Registers FixedView with Hippy under the component name "FixedView". It maps the setTop,
 * setBottom and mid props onto the view and handles the "removeSelf" command. The last
 * HippyInstanceContext passed to createViewImpl is kept statically, as a fallback when a view's
 * own context is not a Hippy one.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.fixedview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import log.Logger2;

@HippyController(name = FixedViewController.TAG)
@Keep
public class FixedViewController extends HippyViewController<FixedView> {
    static final String TAG = "FixedView";
    /**
     * Static, so it is shared by all controllers; each new view with a Hippy context overwrites
     * it.
     */
    private static HippyInstanceContext mContext;

    @Override // com.tencent.mtt.hippy.uimanager.HippyViewController
    protected View createViewImpl(Context context) {
        if (context instanceof HippyInstanceContext) {
            mContext = (HippyInstanceContext) context;
        }
        return new FixedView(context);
    }

    @HippyControllerProps(defaultBoolean = false, defaultType = "boolean", name = "setBottom")
    public void setBottom(FixedView view, Boolean value) {
        Logger2.log("FixedView set Bottom: " + value);
        // A false value does nothing, so gravity set earlier is not cleared.
        if (value.booleanValue()) {
            view.alignBottom();
        }
    }

    /**
     * Default of -1 matches FixedView's initial mid.
     */
    @HippyControllerProps(defaultNumber = -1.0d, defaultType = "number", name = "mid")
    public void setMid(FixedView view, int value) {
        Logger2.log("FixedView set mid: " + value);
        view.setMid(value);
    }

    @HippyControllerProps(defaultBoolean = false, defaultType = "boolean", name = "setTop")
    public void setTop(FixedView view, boolean value) {
        Logger2.log("FixedView set Top: " + value);
        if (value) {
            view.alignTop();
        }
    }

    @Override // com.tencent.mtt.hippy.uimanager.HippyViewController
    public void dispatchFunction(FixedView view, String functionName, HippyArray params) {
        // The base class handles the call first; only "removeSelf" gets extra handling here.
        super.dispatchFunction(view, functionName, params);
        Logger2.log("FixedView dispatchFunction ");
        if (functionName.equals("removeSelf")) {
            HippyInstanceContext evvivoInstanceContext = view.getContext() instanceof HippyInstanceContext
                    ? (HippyInstanceContext) view.getContext() : mContext;
            if (evvivoInstanceContext != null) {
                // Passes the view id to the DOM manager's t method, and skips this when no Hippy
                // context is known.
                evvivoInstanceContext.getEngineContext().getDomManager().t(view.getId());
            }
            // Detaches from the current parent, which after reattachment is the spot next to the
            // root rather than where Hippy placed the view.
            ViewGroup group = (ViewGroup) view.getParent();
            if (group != null) {
                group.removeView(view);
            }
        }
    }
}

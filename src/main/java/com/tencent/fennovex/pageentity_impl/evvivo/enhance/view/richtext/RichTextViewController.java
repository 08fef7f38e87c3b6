/*
 * Hippy controller for the RichText component. It creates RichTextView instances, with or without
 * creation parameters, and passes the children, ellipsize and maxLine props straight to the view.
 * Defaults are an empty children string, ellipsize "normal" and maxLine 0. Commands receive only
 * the base controller's handling.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import java.util.Map;

/**
 * Evvivo controller for the RichText component; props are forwarded to RichTextView.
 */
@HippyController(name = "RichText")
@Keep
public class RichTextViewController extends HippyViewController<RichTextView> {

    @Override
    protected View createViewImpl(Context context) {
        return new RichTextView(context, null);
    }

    @HippyControllerProps(
            name = "children",
            defaultType = HippyControllerProps.STRING,
            defaultString = ""
    )
    public void setChildren(RichTextView view, String children) {
        new StringBuilder().append("setChildren: children: ").append(children);
        // children arrives as a single string and is handed to the view unchanged; an absent prop
        // becomes the empty default.
        view.setChildren(children);
    }

    @HippyControllerProps(
            name = "ellipsize",
            defaultType = HippyControllerProps.STRING,
            defaultString = "normal"
    )
    public void setEllipsize(RichTextView view, String ellipsize) {
        new StringBuilder().append("setEllipsize: ellipsize: ").append(ellipsize);
        // The string is passed through without checking; mapping it to a truncation mode is left
        // to the view.
        view.setEllipsizeMode(ellipsize);
    }

    @HippyControllerProps(
            name = "maxLine",
            defaultType = HippyControllerProps.NUMBER,
            defaultNumber = 0
    )
    public void setMaxLine(RichTextView view, int maxLine) {
        new StringBuilder().append("setMaxLine: maxLine: ").append(maxLine);
        // The default 0 is passed through as is, like any other number.
        view.setMaxLines(maxLine);
    }

    @Override
    protected View createViewImpl(Context context, @Nullable Map<String, Object> params) {
        // Used when the framework supplies creation parameters; the map, which may be null, is
        // handed to the view unchanged.
        return new RichTextView(context, params);
    }

    @Override
    public void dispatchFunction(RichTextView view, String functionName, HippyArray var) {
        // No RichText-specific commands are handled; every call goes only to the base controller.
        super.dispatchFunction(view, functionName, var);
    }
}

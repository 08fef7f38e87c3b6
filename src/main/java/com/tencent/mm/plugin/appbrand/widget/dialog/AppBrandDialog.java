/*
 * AppBrandDialog is an alert dialog whose removal and show callback go through a
 * DialogDismissHandler passed to attach, not through the platform dialog window. The cancel,
 * dismiss and show listeners, and the two cancel flags, are kept in fields as well as passed to
 * the superclass. notifyCancel and notifyDismiss and the getters read these fields. Content views
 * given to setContentView are wrapped in a DialogContentWrapper and exposed through
 * getContentView. A dismiss only takes effect after attach has supplied a handler, and only once.
 */
package com.tencent.mm.plugin.appbrand.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.luggage.wxa.insets.InsetsHelper;
import com.tencent.luggage.wxa.standalone_open_runtime_sdk.R;
import com.tencent.mm.ui.widget.dialog.MMAlertDialog;

public class AppBrandDialog extends MMAlertDialog implements DialogContract {

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside;

    private OnCancelListener cancelListener;
    private OnShowListener showListener;
    private OnDismissListener dismissListener;

    private DialogDismissHandler dismissHandler;
    private boolean dismissed = false;

    private View contentWrapper;

    /**
     * Passing the base content view through the overridden setContentView wraps it, so
     * getContentView returns the wrapper from the start; the themed constructor skips this and
     * falls back to the superclass view.
     */
    public AppBrandDialog(Context context) {
        super(context, R.style.mmalertdialog);
        setContentView(super.getContentView());
        setCanceledOnTouchOutside(false);
    }

    public AppBrandDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the listener stored by setOnDismissListener, so dismiss can report without going
     * through the platform dialog.
     */
    public void notifyDismiss() {
        final OnDismissListener listener = dismissListener;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void dismiss() {
        if (dismissed) {
            // Dismiss only once
            return;
        }
        // Set only when a handler is there to remove the dialog, so a dismiss before attach is
        // dropped and a later call still dismisses.
        DialogDismissHandler handler = this.dismissHandler;
        if (handler != null) {
            // The flag is set before the handler runs, so a dismiss reached again from inside
            // dismissDialog or a listener returns at once.
            dismissed = true;
            handler.dismissDialog(this);
            // Listeners are told only after the handler has been asked to remove the dialog.
            notifyDismiss();
        }
    }

    @Override
    public void notifyCancel() {
        final OnCancelListener listener = cancelListener;
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public View getContentView() {
        return contentWrapper != null ? contentWrapper : super.getContentView();
    }

    @Override
    public void applyContentInsets() {
        // Insets go to the wrapper when one exists, otherwise to the superclass content view.
        View content = getContentView();
        if (content != null) {
            InsetsHelper.apply(content);
        }
    }

    @Override
    public void attach(DialogDismissHandler handler) {
        // The show listener runs before the handler is stored, so a dismiss called from inside
        // onShow finds no handler and is dropped.
        if (this.showListener != null) {
            this.showListener.onShow(this);
        }
        this.dismissHandler = handler;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void show() {
    }


    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Mirrored here because isCancelable answers from this field, not from the superclass.
        this.cancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.canceledOnTouchOutside = cancel;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating with a null root means the layout's root attributes give no LayoutParams; the
        // result is wrapped like any other view.
        this.setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Wrap the view so its height is limited by the parent
        this.contentWrapper = view instanceof DialogContentWrapper ? view : new DialogContentWrapper(view.getContext(), view);
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        if (params != null) {
            view.setLayoutParams(params);
        }
        this.setContentView(view);
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        super.setOnCancelListener(listener);
        this.cancelListener = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        this.dismissListener = listener;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        super.setOnShowListener(listener);
        this.showListener = listener;
    }

    @Override
    public int getDialogType() {
        return 1;
    }

}

/*
 * Binds ForgetPassActivity's views. The constructor looks up each required view by id, casts it,
 * stores it in a target field and attaches debouncing click listeners that route to
 * confirmBntClick and iconCloseClick. unbind reverses this by clearing the target's fields and
 * detaching both listeners. unbind may run once; a second call throws IllegalStateException
 * because target is already null.
 */
package com.tencent.fennovex.password.gesturelock;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import binding.DebouncingClickListener;
import binding.ViewUtils;

import com.tencent.fennovex.password.PasswordIds;

public final class ForgetPassActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private ForgetPassActivity target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View confirmView;

    private View closeIconView;

    @UiThread
    public ForgetPassActivity_ViewBinding(ForgetPassActivity target, View source) {
        this.target = target;

        View view;
        // The confirm view serves as both a field and a click target, so it is looked up once and
        // then cast to LinearLayout.
        view = ViewUtils.findRequiredView(source, PasswordIds.confirmLayout, "field 'mComfirmBnt' and method 'confirmBntClick'");
        target.mComfirmBnt = ViewUtils.castView(view, PasswordIds.confirmLayout, "field 'mComfirmBnt'", LinearLayout.class);
        confirmView = view;
        // The listener calls the constructor's target parameter, not the field, so it is removed
        // in unbind rather than relying on the field being nulled.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmBntClick(p0);
            }
        });
        target.mVerfyID = ViewUtils.findRequiredViewAsType(source, PasswordIds.verifyIdInput, "field 'mVerfyID'", EditText.class);
        view = ViewUtils.findRequiredView(source, PasswordIds.closeIcon, "field 'mCloseIcon' and method 'iconCloseClick'");
        target.mCloseIcon = ViewUtils.castView(view, PasswordIds.closeIcon, "field 'mCloseIcon'", ImageView.class);
        closeIconView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.iconCloseClick(p0);
            }
        });
        target.mTxtTip = ViewUtils.findRequiredViewAsType(source, PasswordIds.tipText, "field 'mTxtTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPassActivity target = this.target;
        // The local copy lets the field be cleared first while the old target's fields are still
        // reset below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mComfirmBnt = null;
        target.mVerfyID = null;
        target.mCloseIcon = null;
        target.mTxtTip = null;

        // Detaching the listeners stops the views from keeping the listeners, and through them the
        // activity, reachable.
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeIconView.setOnClickListener(null);
        closeIconView = null;
    }
}

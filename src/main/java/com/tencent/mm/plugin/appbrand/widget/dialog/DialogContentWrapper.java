/*
 * DialogContentWrapper is a FrameLayout holding one view and capping that view's height to its
 * parent's measured height minus a top margin. Click listeners set on the wrapper are ignored.
 */
package com.tencent.mm.plugin.appbrand.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.luggage.wxa.display.DisplayUtil;
import com.tencent.luggage.wxa.window.WindowUtil;

final class DialogContentWrapper extends FrameLayout {

    public DialogContentWrapper(@NonNull Context context, @NonNull View origin) {
        super(context);
        addView(origin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the parent has a measured height, the caller's spec is used unchanged.
        if (getParent() instanceof View && ((View) getParent()).getMeasuredHeight() > 0) {
            // Keep the height below the parent's height minus a top margin
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    ((View) getParent()).getMeasuredHeight() - DisplayUtil.dpToPx(getContext(), WindowUtil.isWideLayout(getContext()) ? 173 : 24),
                    MeasureSpec.AT_MOST
            );
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Intended to be Empty
    }

}

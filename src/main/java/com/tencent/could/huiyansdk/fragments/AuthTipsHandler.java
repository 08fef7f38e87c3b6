/*
 * Relays authentication tip callbacks to an AuthingFragment and posts every view change to the UI
 * thread through the fragment's runOnUi. showTips resolves a tip resource id to text on the
 * calling thread, thins out runs of empty tips with the fragment's emptyTipCount, and then reports
 * the event to HuiYanSdkImp before showing the text. Each posted runnable reads the fragment's
 * view fields only when it runs and does nothing if the view it needs is null.
 */
package com.tencent.could.huiyansdk.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.tencent.could.component.common.ai.log.AiLog;
import com.tencent.could.huiyansdk.api.HuiYanSdkImp;
import com.tencent.could.huiyansdk.callback.AuthTipsCallback;
import com.tencent.could.huiyansdk.common.CommonConstants;
import com.tencent.could.huiyansdk.enums.HuiYanAuthTipsEvent;
import com.tencent.could.huiyansdk.utils.GaldeRel;
import com.tencent.could.huiyansdk.view.LoadingFrontAnimatorView;

public class AuthTipsHandler implements AuthTipsCallback {
    public final AuthingFragment fragment;

    public AuthTipsHandler(AuthingFragment this$0) {
        this.fragment = this$0;
    }

    public void showTips(Context context, int tipResId, final HuiYanAuthTipsEvent event) {
        if (context == null) {
            if (GaldeRel.LoggerHolder.INSTANCE.enabled) {
                AiLog.error("AuthingFragment", "context is null!");
            }
            return;
        }
        // Once the fragment is stopped, tips are dropped before any counting, so emptyTipCount
        // does not advance.
        if (this.fragment.stopped) {
            return;
        }
        if (-1 == tipResId) {
            // Empty tips are skipped until more than 20 have arrived in a row.
            AuthingFragment authingFragment = this.fragment;
            int count = authingFragment.emptyTipCount;
            // Starting from 0, the first 20 empty calls raise the count to 20 and return. The 21st
            // sees 20, resets the count to 0 and goes on to show an empty tip.
            if (count < 20) {
                count++;
                authingFragment.emptyTipCount = count;
                return;
            }
            authingFragment.emptyTipCount = 0;
        }
        // An id of -1 becomes an empty string, so showTip blanks the tip. Other ids are resolved
        // here, before posting, using the fragment's app context.
        final String tip = tipResId == -1 ? "" : this.fragment.getAppContext().getString(tipResId);
        this.fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null rootView at run time skips both the SDK event report and the tip display.
                if (AuthTipsHandler.this.fragment.rootView == null) {
                    return;
                }
                HuiYanSdkImp.getInstance().doAuthTipsEvent(event, true);
                AuthTipsHandler.this.fragment.tipsView.showTip(tip);
            }
        });
    }

    public void setLoadingColor(final int color) {
        this.fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                LoadingFrontAnimatorView loadingView = AuthTipsHandler.this.fragment.loadingView;
                // Skipping an unchanged color avoids a needless invalidate. The color is stored
                // only when the paint exists, so a later call with the same color can still apply
                // it.
                if (loadingView != null && color != loadingView.loadingColor) {
                    Paint paint = loadingView.loadingPaint;
                    if (paint != null) {
                        loadingView.loadingColor = color;
                        paint.setColor(color);
                        loadingView.invalidate();
                    }
                }
            }
        });
    }

    public void showTipText(final String tipText, final int color) {
        this.fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                TextView textView = AuthTipsHandler.this.fragment.tipTextView;
                if (textView != null) {
                    textView.setTextColor(color);
                    // lastTip is updated only when the text view exists, and always together with
                    // the displayed text.
                    CommonConstants.TipState.INSTANCE.lastTip = tipText;
                    AuthTipsHandler.this.fragment.tipTextView.setText(tipText);
                }
            }
        });
    }
}

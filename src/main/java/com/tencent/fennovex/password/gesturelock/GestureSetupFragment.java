/*
 * Screen for drawing a new gesture pattern. Patterns with fewer than 4 cells are rejected with a
 * warning and cleared after one second. Accepted patterns are copied into the fragment's own list
 * and handed to the listener that the host sets with setListener. The tip comes from a non-empty
 * "tip" intent extra if one is present. When a gesture password already exists, a link clears it
 * and closes the activity.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.fennovex.api.IPasswordService;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.toast.ToastHelper;
import router2.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码
 */
public class GestureSetupFragment extends Fragment {

    /**
     * The listener receives the fragment's own list, which is cleared and refilled on the next
     * accepted pattern, so copy it if it must stay unchanged.
     */
    public interface PatternListener {
        void onPatternSet(List pattern);
    }

    private TextView tipView;
    private LockPatternView patternView;
    private PatternListener listener;
    private List pattern;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * clear.
     */
    private final Handler handler = new Handler();
    private Animation shakeAnimation;

    public void resetState() {
    }

    public void setListener(PatternListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutIds.fragment_gesture_verify, container, false);

        tipView = root.findViewById(ViewIds.tip_tv);
        tipView.setText(getString(StringIds.please_enter_lock_screen));
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String text = bundle.getString("tip");
                if (!TextUtils.isEmpty(text)) {
                    tipView.setText(text);
                }
            }
        }

        // The disable link is shown only when a gesture password is already set; otherwise it
        // keeps the layout's visibility.
        if (ServiceLocator.get(IPasswordService.class).isGestrueOpen()) {
            TextView disableGesture = root.findViewById(ViewIds.disable_gesture);
            disableGesture.setVisibility(View.VISIBLE);
            disableGesture.setText("关闭手势密码");
            disableGesture.setOnClickListener(this::disableGesture);
        }

        patternView = root.findViewById(ViewIds.patter_lock_view);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternDetected(List pattern) {
                // Example: a 3-cell pattern is shown as wrong, and the tip turns into the
                // too-short warning; a 4-cell pattern is accepted.
                if (pattern.size() < 4) {
                    patternView
                            .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    tipView.setText(getResources().getString(StringIds.gesture_too_short));
                    tipView.setTextColor(getResources().getColor(ColorIds.text_warm));
                    tipView.startAnimation(shakeAnimation);
                    // The wrong pattern stays visible for 1000 ms before the view is cleared.
                    handler.postDelayed(this::clearPattern, 1000);
                } else {
                    if (GestureSetupFragment.this.pattern == null) {
                        GestureSetupFragment.this.pattern = new ArrayList();
                    } else {
                        GestureSetupFragment.this.pattern.clear();
                    }
                    GestureSetupFragment.this.pattern.addAll(pattern);
                    // The grid is cleared before the listener is notified, so the next drawing
                    // starts blank.
                    patternView.clearPattern();
                    if (null != listener) {
                        listener.onPatternSet(GestureSetupFragment.this.pattern);
                    }
                }
            }

            private void clearPattern() {
                patternView.clearPattern();
            }

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List pattern) {
            }
        });
        // Loaded before the view is returned, so it is set by the time the user can draw.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), AnimIds.shake_x);
        return root;
    }

    private void disableGesture(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            ServiceLocator.get(IPasswordService.class).clearGesturePsd();
            ToastHelper.showSuccess("手势密码已成功关闭");
            activity.finish();
        }
    }

}

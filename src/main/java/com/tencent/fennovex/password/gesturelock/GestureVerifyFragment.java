/*
 * Checks a drawn gesture against the expected pattern given through setPattern and reports every
 * attempt to the PatternCheckListener with the outcome and the drawn cells. A mismatch shows a
 * warning tip with a shake and the wrong display mode, while a match only notifies. setPattern
 * marks the grid to be cleared on the next onResume, so a new expected pattern starts from a blank
 * grid.
 */
package com.tencent.fennovex.password.gesturelock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import java.util.List;

/**
 * 手势验证Fragment
 */
public class GestureVerifyFragment extends Fragment {

    private PatternCheckListener listener;
    private List pattern;
    private TextView tipView;
    private LockPatternView patternView;
    private Animation shakeAnimation;
    /**
     * True at first and after setPattern. onResume clears the grid only while it is true and then
     * sets it to false, so other resumes keep the current drawing.
     */
    private boolean needsReset = true;

    public void setPattern(List pattern) {
        this.pattern = pattern;
        needsReset = true;
    }

    public void setListener(PatternCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutIds.fragment_gesture_verify, container, false);

        tipView = root.findViewById(ViewIds.tip_tv);
        tipView.setText(getString(StringIds.recheck_lock_screen));

        patternView = root.findViewById(ViewIds.patter_lock_view);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternDetected(List pattern) {
                // No comparison and no feedback happen when no listener is set.
                if (null != listener) {
                    // List.equals compares the lists element by element in order, so the same
                    // cells drawn in a different order count as a mismatch.
                    if (GestureVerifyFragment.this.pattern.equals(pattern)) {
                        listener.onPatternChecked(true, pattern);

                    } else {
                        tipView.setText(getString(StringIds.gesture_error));
                        tipView.setTextColor(getResources().getColor(
                                ColorIds.text_warm));
                        tipView.startAnimation(shakeAnimation);
                        patternView
                                .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // The grid is not cleared here, so the listener decides what happens next.
                        listener.onPatternChecked(false, pattern);
                    }
                }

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
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), AnimIds.shake_x);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // patternView is null until onCreateView has run.
        if (patternView != null && needsReset) {
            patternView.clearPattern();
        }
        needsReset = false;
    }

    public interface PatternCheckListener {
        void onPatternChecked(boolean isSuccess, List pattern);
    }

}

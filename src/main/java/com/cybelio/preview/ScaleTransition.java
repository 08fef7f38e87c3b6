package com.cybelio.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Animates the corner radius of its target's outline from one value to another (a round or
 * rounded image opening to, or closing from, the square full-screen one).
 */
class ScaleTransition extends Transition {
    private static final String RADIUS = "com.cybelio.preview:ScaleTransition:radius";
    private final float startRadius, endRadius;

    ScaleTransition(float startRadius, float endRadius) {
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues values) {
        values.values.put(RADIUS, startRadius);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues values) {
        values.values.put(RADIUS, endRadius);
    }

    @Override
    public String[] getTransitionProperties() {
        return new String[]{RADIUS};
    }

    @Override
    public Animator createAnimator(@NonNull ViewGroup root, TransitionValues start, TransitionValues end) {
        if (start == null || end == null) return null;
        final View view = end.view;
        final float[] radius = {(float) start.values.get(RADIUS)};
        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius[0]);
            }
        });
        ValueAnimator animator = ValueAnimator.ofFloat(radius[0], (float) end.values.get(RADIUS));
        animator.addUpdateListener(a -> {
            radius[0] = (float) a.getAnimatedValue();
            view.invalidateOutline();
        });
        return animator;
    }
}

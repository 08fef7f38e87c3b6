/*
 * Runs the viewer-side callbacks for the transition that moves the shared image from the pager
 * back onto its target. It reports start, fades the root background to transparent, and reports
 * exit when the transition ends, after restoring the target's visibility.
 */
package com.cybelio.preview;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

class ExitTransitionListener extends TransitionListenerAdapter {

    final ViewerAttacher attacher;
    final ZoomablePhotoViewer viewer;

    ExitTransitionListener(ViewerAttacher attacher, ZoomablePhotoViewer viewer) {
        this.attacher = attacher;
        this.viewer = viewer;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        attacher.dispatchStates(1);
        // The target is hidden only when the viewer's scale is at least 1.
        if (viewer.getScale() >= 1) attacher.setTargetHidden(true);
        attacher.container.setVisibility(View.VISIBLE);
        attacher.startBackgroundAnimator(Color.TRANSPARENT, attacher.duration, null);
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        attacher.setTargetHidden(false);
        // On Android 13 (TIRAMISU) and later, the container is hidden first and the exit report
        // waits for a run posted on the container. Earlier versions report the exit at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            attacher.container.setVisibility(View.INVISIBLE);
            attacher.postRunnable(this::notifyExit, attacher.container);
        } else {
            attacher.dispatchStates(2);
        }
    }

    private void notifyExit() {
        attacher.dispatchStates(2);
    }
}

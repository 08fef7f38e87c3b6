/*
 * Receives view-load progress for one EvvivoFragment and applies it to that fragment's fields.
 * onView attaches the loaded root view, dispatches WILL_LOAD and starts the timeout monitor.
 * onFirstViewAdded stops that monitor, hands the proxy to recycleEngine and dispatches DID_FINISH,
 * and a successful onVisibilityChanged dispatches DID_COMMIT.
 */
package evvivo.page;

import android.view.View;
import android.widget.FrameLayout;

import app.util5.ViewUtils;

import app.attrs2.ActivityUtils;

import com.tencent.fennovex.container.event.RenderEventType;
import com.tencent.mtt.hippy.HippyRootView;

import app.preload.PreloadItem;

class LoadCallback
        implements PreloadItem.VisibilityListener {
    final EvvivoFragment fragment;

    LoadCallback(EvvivoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean success) {
        if (success) {
            fragment.dispatchEvent(RenderEventType.DID_COMMIT);
        }
    }

    @Override
    public void onFirstViewAdded() {
        fragment.log.info("onFirstViewAdded: " + fragment.businessName);
        EvvivoFragment.getLifecycleHelper(fragment).cancelMonitoring();
        fragment.bundleLoader.recycleEngine(fragment.engineProxy);
        fragment.dispatchEvent(RenderEventType.DID_FINISH);
    }

    @Override
    public void onView(View preloadView) {
        // WILL_LOAD and monitoring still happen when the view is null or the activity is gone;
        // only the attach is skipped.
        if (preloadView != null) {
            fragment.ensureRootContainer();
            if (ActivityUtils.isAlive(fragment.getActivity())) {
                fragment.log.info("load evvivo view: " +
                                fragment.businessName + ", " + preloadView);
                // Index 0 below puts the Evvivo view beneath any other children.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // A view can have only one parent, so it is detached first; it must be a
                // HippyRootView for the cast.
                ViewUtils.removeFromParent(preloadView);
                fragment.rootView = (HippyRootView) preloadView;
                fragment.rootContainer.addView(fragment.rootView, 0, params);
            }
        }
        fragment.dispatchEvent(RenderEventType.WILL_LOAD);
        EvvivoFragment.getLifecycleHelper(fragment).startMonitoring();
    }
}

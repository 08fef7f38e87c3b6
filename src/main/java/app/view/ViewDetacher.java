package app.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import kotlin.Unit;

public final class ViewDetacher {

    // Removes the view from its parent; returns null when it has no parent group.
    public static final Unit detachView(View view) {
        Unit result = null;
        // A null view also yields null.
        if (view != null) {
            ViewParent parent = view.getParent();
            // A parent that is not a ViewGroup, such as the view root, cannot remove children, so
            // nothing is removed.
            ViewGroup p = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (p != null) {
                p.removeView(view);
                result = Unit.INSTANCE;
            }
        }
        return result;
    }
}

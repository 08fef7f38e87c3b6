package app.util5;

import android.view.View;
import android.view.ViewGroup;

/** View helpers for pooled views. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Takes a view out of its parent, so that it can be pooled and added elsewhere later. */
    public static ViewGroup removeFromParent(View view) {
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        reset(view);
        return parent;
    }

    public static void reset(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

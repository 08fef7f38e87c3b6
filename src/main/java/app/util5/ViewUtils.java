package app.util5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** View helpers for pooled views. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Takes a view out of its parent, so that it can be pooled and added elsewhere later (null: none, as reset). */
    public static ViewGroup removeFromParent(View view) {
        ViewGroup parent = view != null && view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        reset(view);
        return parent;
    }

    public static void reset(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Keeps the system keyboard away from a field that is typed on the app's own keypad. */
    public static void setup(TextView view) {
        view.setShowSoftInputOnFocus(false);
    }

    /** Gives a view made in code, with no layout params yet, the whole of its parent. */
    public static void applyLayout(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}

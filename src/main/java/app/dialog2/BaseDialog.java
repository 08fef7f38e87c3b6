package app.dialog2;

import android.view.View;

/**
 * A model dialog as its callers hold it: a window dialog (ui.dialog.ModelDialog) or a view laid
 * into the page's container (app.dialog3.AnimatedDialog).
 */
public interface BaseDialog {
    void show();

    void dismiss();

    boolean isShowing();

    void setContentView(View view);

    void setTag(String tag);

    /** Lets go of the activity that a window dialog keeps. */
    default void releaseActivity() {
    }

    /** Lets go of the view and container that an in-page dialog keeps. */
    default void clear() {
    }

    /** Lets go of what the dialog keeps, whichever kind it is. */
    default void release() {
        releaseActivity();
        clear();
    }
}

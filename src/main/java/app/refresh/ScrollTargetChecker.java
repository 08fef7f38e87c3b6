/*
 * Reports whether a given target view can still scroll up or down.
 */
package app.refresh;

import android.view.View;

public interface ScrollTargetChecker {

    boolean canScrollUp(View target);

    boolean canScrollDown(View target);
}

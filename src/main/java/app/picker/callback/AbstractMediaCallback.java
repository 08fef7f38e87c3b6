/*
 * Abstract callback delivering a raw media list and an out-of-range flag.
 */
package app.picker.callback;

import java.util.ArrayList;

public abstract class AbstractMediaCallback {
    public abstract void onMediaList(ArrayList downMedias, boolean isOutOfRange);
}

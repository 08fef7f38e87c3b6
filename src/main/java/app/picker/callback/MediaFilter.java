/*
 * Predicate that decides whether a LocalMedia item is accepted.
 */
package app.picker.callback;

import com.luck.picture.lib.entity.LocalMedia;

public interface MediaFilter {
    boolean accept(LocalMedia media);
}

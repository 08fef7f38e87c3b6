/*
 * Hook consulted per media item, with picker config and selection limit, to decide interception.
 */
package app.picker.callback;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import config.PickerConfig;

public interface InterceptCallback {
    boolean onIntercept(Context context, LocalMedia media, PickerConfig config, int maxSelectSize);
}

/*
 * Contract for loading previews for a raw list and reporting through a StringPairCallback.
 */
package app.preview;

import android.content.Context;

import java.util.ArrayList;

import app.picker.callback.StringPairCallback;

public interface PreviewListCallback {
    void loadPreviews(Context context, ArrayList list, StringPairCallback stringPairCallback);
}

/*
 * Decodes an icon given as base64 text in `source` into a Bitmap on a background TaskRunner task.
 * The decoded bitmap goes to the result handler through `deliver`, and failures go to the error
 * handler. A null source is reported at once, on the calling thread.
 */
package com.tencent.luggage.wxa.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.tencent.luggage.wxa.executor.TaskRunner;
import com.tencent.luggage.wxa.task.Task;

public class Base64IconLoader extends IconLoader {
    public Base64IconLoader(String source, IconLoadErrorHandler errorHandler) {
        super(source, errorHandler);
    }
    private Bitmap decodeIcon(String iconPath) {
        // `Base64.decode` throws IllegalArgumentException on malformed input, which the catch in
        // `run` turns into a failure callback; well-formed base64 that is not an image gives a
        // null bitmap instead.
        byte[] binaryData = Base64.decode(iconPath, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
        if (bitmap == null) {
            errorHandler.onLoadFailed("Failed to load icon via base64 icon", this);
        }
        return bitmap;
    }
    @Override
    public void load() {
        if (source != null) {
            // The decode work is moved off the caller's thread, so the handlers are called from
            // the TaskRunner task.
            TaskRunner.INSTANCE.execute(new Task() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = decodeIcon(source);
                        deliver(bitmap);
                    } catch (Exception e) {
                        errorHandler.onLoadFailed("Failed to load icon via base64 icon", Base64IconLoader.this);
                    }
                }

                @Override
                public String getName() {
                    return "Base64IconLoader";
                }
            });
        } else {
            // With no source there is nothing to decode, so the failure is reported synchronously,
            // before `load` returns.
            errorHandler.onLoadFailed("Failed to load icon via base64 icon", this);
        }
    }
}

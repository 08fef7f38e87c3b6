/*
 * Resolves `source` through the runtime's file system to a local file, then decodes it on a
 * TaskRunner task and delivers it. Each failure is sent to the error handler: a missing file
 * system or source (synchronously), an unresolved path, or a file that does not decode. `runtime`
 * must be non-null, so the three-argument constructor is required.
 */
package com.tencent.luggage.wxa.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.luggage.wxa.executor.TaskRunner;
import com.tencent.luggage.wxa.file.FileInfo;
import com.tencent.luggage.wxa.task.Task;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public class TempFileIconLoader extends IconLoader {
    public TempFileIconLoader(String source, IconLoadErrorHandler errorHandler, AppBrandRuntime runtime) {
        super(source, errorHandler, runtime);
    }

    @Override
    public void load() {
        if (runtime.getFileSystem() != null && source != null) {
            TaskRunner.INSTANCE.execute(new Task() {
                @Override
                public void run() {
                    // The file system is looked up again on the worker thread. A null FileInfo
                    // means the path did not resolve to a file.
                    FileInfo fileInfo = runtime.getFileSystem().getFile(source);
                    if (fileInfo != null) {
                        // `decodeFile` returns null when the file is missing or is not a decodable
                        // image, which leads to the failure callback below.
                        Bitmap bitmap = BitmapFactory.decodeFile(fileInfo.getAbsolutePath());
                        if (bitmap != null) {
                            deliver(bitmap);
                        } else {
                            errorHandler.onLoadFailed("Failed to load icon via temp file", TempFileIconLoader.this);
                        }
                    } else {
                        errorHandler.onLoadFailed("Failed to load icon via temp file", TempFileIconLoader.this);
                    }
                }

                @Override
                public String getName() {
                    return "TempFileIconLoader";
                }
            });
        } else {
            // Reported on the calling thread, before any background work is scheduled.
            errorHandler.onLoadFailed("Failed to load icon via temp file", this);
        }
    }
}

/*
 * Reads an icon file from the runtime's app package at the path in `source`, decodes it on a
 * TaskRunner task, and then delivers it or reports a failure. `runtime` is read without a check,
 * so this loader needs the three-argument constructor. When the package reader or source is null,
 * no handler is called.
 */
package com.tencent.luggage.wxa.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.luggage.wxa.executor.TaskRunner;
import com.tencent.luggage.wxa.task.Task;
import com.tencent.luggage.wxa.util.IoUtil;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.PackageReader;
import com.tencent.mm.plugin.appbrand.appcache.PackageFileReader;

import java.io.InputStream;

public class PackageIconLoader extends IconLoader {
    public PackageIconLoader(String source, IconLoadErrorHandler errorHandler, AppBrandRuntime runtime) {
        super(source, errorHandler, runtime);
    }

    @Override
    public void load() {
        final PackageReader pkg = runtime.getPackageReader();
        if (pkg != null && this.source != null) {
            TaskRunner.INSTANCE.execute(new Task() {
                @Override
                public void run() {
                    // A null stream, for example a path missing from the package, makes
                    // `decodeStream` return null, so that case ends in the failure branch below.
                    final InputStream inputStream = PackageFileReader.openStream(pkg, source);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap == null) {
                        errorHandler.onLoadFailed("Failed to load icon via package path", PackageIconLoader.this);
                    } else {
                        deliver(bitmap);
                    }
                    // The stream is closed only after the success or failure callback has returned
                    // on this same task; the bitmap is already fully decoded by then.
                    if (inputStream != null) {
                        IoUtil.closeQuietly(inputStream);
                    }
                }

                @Override
                public String getName() {
                    return "PackageIconLoader";
                }
            });
        }
    }
}

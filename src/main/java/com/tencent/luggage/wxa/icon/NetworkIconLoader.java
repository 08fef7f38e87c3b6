/*
 * Loads an icon from a network address through the shared AppBrandSimpleImageLoader. A loaded
 * bitmap goes to `deliver`, and a failed load goes to the error handler. Which thread runs these
 * callbacks is up to the image loader. When `source` is null, neither handler is called, so the
 * request is never released through the Destroyer.
 */
package com.tencent.luggage.wxa.icon;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tencent.mm.modelappbrand.image.AppBrandSimpleImageLoader;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public class NetworkIconLoader extends IconLoader {
    public NetworkIconLoader(String source, IconLoadErrorHandler errorHandler, AppBrandRuntime runtime) {
        super(source, errorHandler, runtime);
    }

    @Override
    public void load() {
        if (source != null) {
            AppBrandSimpleImageLoader.instance().load(
                    new AppBrandSimpleImageLoader.ImageLoadListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap result) {
                            // The bitmap is passed straight to the result handler, and that
                            // handler's default release of the request runs from here.
                            deliver(result);
                        }

                        @Override
                        public void onLoadFailed() {
                            errorHandler.onLoadFailed("Failed to load icon via network", NetworkIconLoader.this);
                        }

                        @Override
                        @NonNull
                        public String getKey() {
                            // `source` is returned as the key and is also passed as the second
                            // argument to `load`.
                            return source;
                        }

                        @Override
                        public void onLoadStart() {
                            //empty method
                        }
                    },
                    source,
                    null
            );
        }
    }
}

/*
 * On Android 10 only, points a restored state bundle and every nested Bundle under the AndroidX
 * saved-state registry key at the context's class loader, so parcelled app classes can be read
 * back.
 */
package com.tencent.fennovex.widget.base.page

import android.content.Context
import android.os.Build
import android.os.Bundle

abstract class BundleClassLoaderHelper {
    companion object {
        fun restoreClassLoaders(context: Context, bundle: Bundle?) {
            // Null bundles and other API levels return unchanged.
            if (bundle != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                bundle.classLoader = context.javaClass.classLoader
                bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                    ?.let { savedState ->
                        savedState.keySet()?.forEach { key ->
                            (savedState.get(key) as? Bundle)?.classLoader = context.javaClass.classLoader
                        }
                    }
            }
        }
    }
}

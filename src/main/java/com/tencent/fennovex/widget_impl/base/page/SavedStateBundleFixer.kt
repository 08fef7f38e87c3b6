/*
 * On Android 10 only, gives a restored state Bundle and every Bundle value stored under the
 * androidx saved-state registry key the class loader of the given context's class. A null bundle
 * or any other API level leaves everything untouched.
 */
package com.tencent.fennovex.widget_impl.base.page

import android.content.Context
import android.os.Build
import android.os.Bundle

class SavedStateBundleFixer {
    companion object {
        fun fixClassLoaders(context: Context, bundle: Bundle?) {
            if (bundle == null) {
                return
            }
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
                return
            }
            bundle.classLoader = context.javaClass.classLoader
            val savedStateBundle = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
            savedStateBundle?.keySet()?.forEach {
                // Values that are not Bundles fail the safe cast and are skipped.
                val subBundle = savedStateBundle.get(it) as? Bundle
                if (subBundle == null) {
                    return@forEach
                }
                subBundle.classLoader = context.javaClass.classLoader
            }
        }
    }
}

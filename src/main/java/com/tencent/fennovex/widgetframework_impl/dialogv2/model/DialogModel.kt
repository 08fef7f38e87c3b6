/*
 * Groups a container Context that can carry an optional weak reference of any type with an enum
 * choosing Dialog or View.
 */
package com.tencent.fennovex.widgetframework_impl.dialogv2.model

import java.lang.ref.WeakReference

class DialogModel {

    class Context(val containerContext: android.content.Context) {
        var weakReference: WeakReference<*>? = null
    }

    enum class Type {
        Dialog,
        View
    }
}

/*
 * Open base class holding an Android Context in a public read-only property, for subclasses to
 * extend.
 */
package com.tencent.fennovex.srouter_impl.context

import android.content.Context

open class IContext(public val context: Context)

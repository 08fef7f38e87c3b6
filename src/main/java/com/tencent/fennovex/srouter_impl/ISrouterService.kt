/*
 * Declares the routing service contract: it turns a scheme string into an ActionHandler,
 * optionally adding referrer, source and statistics data, and keeps NavigatorFactory mappings that
 * resolve it.
 */
package com.tencent.fennovex.srouter_impl

import com.alibaba.android.arouter.facade.template.IProvider
import app.fragment.ActivityHolder
import handler.ActionHandler
import navigation.NavigatorFactory

interface ISrouterService: IProvider {
    /**
     * Supplies extra attributes that the implementation appends to parsed URLs.
     */
    interface AttributeValueProvider {
        fun getAttributeResult(): String?
    }

    fun getAttributeResult(): String?

    fun initialize(iGetValue: AttributeValueProvider)

    fun isOutSchema(scheme:String):Boolean

    fun parse(scheme: String): ActionHandler

    fun parse(
        scheme: String,
        navigateContext: ActivityHolder?,
        referrer: String?,
        ffrom: String?,
        stat_data: String?
    ): ActionHandler

    fun resolveAction(
        scheme: String,
        navigateContext: ActivityHolder?,
        referrer: String?
    ): ActionHandler

    fun registerMapping(mapping: NavigatorFactory)
}

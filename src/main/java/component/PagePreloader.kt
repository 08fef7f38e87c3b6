/*
 * Forces a fixed set of framework, DSL, layout and app classes to load when a PagePreloader is
 * constructed, so that cost is paid up front instead of at first use. The init block only touches
 * each class: a bare object name initializes that singleton, ::class.simpleName reaches a class by
 * reflection, and a constructor call builds an instance that is dropped at once. Nothing is
 * stored, so the instance itself carries no state.
 */
package component

import com.tencent.kuikly.core.layout.FlexLayout
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONException
import dispatch.Dispatchers
import dsl.DslImage
import dsl.DslInput
import dsl.DslList
import dsl.DslPlaceholder
import dsl.DslRichText
import dsl.DslScroller
import dsl.DslSlot
import dsl.DslSwitch
import dsl.DslTabs
import dsl.DslText
import gateway.Gateway
import app.page3.HighlightView
import json.JsonArray
import app.layout.CustomSizeFlexLayout
import app.layout.FlexStyle
import layout.LayoutHelper
import node.NodeAdapter
import pager.PagerHelper
import pager.PagerManager
import app.fensavio.BaseState
import pagerbase.KRPlaceholder
import pagerbase.Lifecycle
import app.fensavio.ObjectHolder
import pagerbase.PanelEventConsumer
import pagerbase.ViewerAttacher
import app.common3.SingletonHolder
import sizing.Sizer
import throttle.ClickThrottle
import urlparse.UrlParser

/**
 * 构造时依次引用下列类，使其提前加载
 */
class PagePreloader @Throws(JSONException::class) constructor() {

    /**
     * JSONException is declared on the constructor because the JSON parsing lines in this block
     * can throw it.
     */
    init {
        PagerManager
        com.tencent.kuikly.core.nvi.serialization.json.a_2("{}")
        JsonArray("[]")
        PagerHelper
        ObjectHolder
        Dispatchers
        Gateway.Companion
        SingletonHolder
        ComponentBase::class.simpleName
        DslSlot::class.simpleName
        DslText::class.simpleName
        DslImage::class.simpleName
        // Each discarded instance still runs its constructor, so any side effects of that
        // constructor happen at preload time.
        DslInput()
        PanelEventConsumer()
        NodeAdapter()
        KRPlaceholder()
        ServiceBase::class.simpleName
        DslList::class.simpleName
        BaseState()
        DslScroller::class.simpleName
        DslTabs::class.simpleName
        DslSwitch()
        DslRichText()
        HighlightView::class.simpleName
        DslPlaceholder::class.simpleName
        Sizer::class.simpleName
        ClickThrottle.Companion
        ViewerAttacher()
        FlexLayout()
        com.tencent.kuikly.core.layout.a_2()
        FlexStyle()
        LayoutHelper()
        com.tencent.kuikly.core.layout.c_2
        CustomSizeFlexLayout()
        CallbackRegistry::class.simpleName
        KLog
        Lifecycle.Companion
        UrlParser
    }
}

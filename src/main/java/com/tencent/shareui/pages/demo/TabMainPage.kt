/*
 * Shows three tabs of demo entries, each backed by its own list filled from a DemoModule. On
 * creation the page loads the module, adds three tab models, and subscribes to data keys "0", "1"
 * and "2"; each data callback turns a JSON object's keys into list items for one tab. The body
 * stacks a nav bar, a PageList holding one List per tab model, and a Tabs strip. PageList scroll
 * events are stored in observable state that the Tabs read, and a tab tap scrolls the PageList
 * through its stored ref. Tapping a list item opens GroupListPage through the router, with the
 * item's value parsed as JSON.
 */
package com.tencent.shareui.pages.demo

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.kuikly.core.views.TabItem
import com.tencent.kuikly.core.views.Tabs
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import router.RouterModule
import json.JsonObject
import demo.DemoModule
import pagebase.BasePage
import pagebase.NavBar
import items.ListItem
import items.ListItemModel
import items.TabItemModel
import reactive.observable
import reactive.observableList
import viewbase.Colors
import viewbase.ViewRef

class TabMainPage : BasePage() {


    /* 页面 tab 有关 */

    private var pageList: ViewRef<PageListView<*, *>>? = null
    /**
     * Read into both the PageList and the Tabs attrs, so the pager and the tab strip start on the
     * same index.
     */
    private var selectedIndex: Int = 0
    /**
     * Items for the tab whose model index is 0; like the two lists below, it is observable so the
     * vfor in body rebuilds when addItems appends to it.
     */
    private var page0ListItems by observableList<ListItemModel>()
    private var page1ListItems by observableList<ListItemModel>()
    private var page2ListItems by observableList<ListItemModel>()

    /**
     * Holds the latest PageList scroll state. It is null until the first scroll, and while it is
     * null the Tabs get no scroll params.
     */
    private var scrollParams by observable<ScrollParams?>(null)
    /**
     * Both vfor loops in body iterate this list, so pages and tabs are created in the same order.
     */
    private var tabPageItems by observableList<TabItemModel>()


    private val mDemoModule: DemoModule by lazy { DemoModule() }

    // Turns every key of the json object into a list item of the given group
    private fun addItems(list:MutableList<ListItemModel>,json: JsonObject,group:String) {
        // Each call appends and never clears, so a second callback for the same tab adds the items
        // again. For example, {"a":…, "b":…} with group "BA" appends two items keyed "a" and "b".
        json.keys().forEach {
            val model = ListItemModel()
            model.group = group
            model.key = it
            model.value = json.get(it)
            list.add(model)
        }
    }

    override fun created() {

        super.created()

        mDemoModule.load()


        // Each model's index, not its position in the list, decides which item list its page shows
        // and which page a tap on its tab scrolls to.
        tabPageItems.add(TabItemModel().apply {
            title = "基础用例"
            index = 0
        })
        tabPageItems.add(TabItemModel().apply {
            title = "业务用例"
            index = 1
        })
        tabPageItems.add(TabItemModel().apply {
            title = "实验用例"
            index = 2
        })

        // Each subscription fills one tab's list and tags its items with that tab's group string.
        mDemoModule.onData("0"){
            addItems(page0ListItems,it,"BA")
        }
        mDemoModule.onData("1"){
            addItems(page1ListItems,it,"BI")
        }
        mDemoModule.onData("2"){
            addItems(page2ListItems,it,"OT")
        }


    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        return {
            NavBar {
                attr { title("KMM Demo")  }
            }
            PageList {
                attr {
                    fill()
                    bounce(false)
                    width(screen.width)
                    // The 50 matches the Tabs strip's height(50f). On an 800-high screen with a 24
                    // status bar, this gives 800 - 24 - 44 - 50 = 682.
                    height(screen.height - screen.statusBarHeight - 44 - 50)
                    selectedIndex = this@TabMainPage.selectedIndex
                }

                ref { pageList = it }

                event {
                    onScroll {
                        scrollParams = it

                    }
                }
                vfor({ tabPageItems }) { pageitem: TabItemModel ->
                    List {
                        attr {
                            flex(1.0f)
                        }

                        // Index 0 shows page0ListItems and index 1 shows page1ListItems; every
                        // other index falls through to page2ListItems.
                        vif({pageitem.index == 0}){
                            vfor({page0ListItems}){
                                ListItem {
                                    attr {
                                        bind(it)
                                        onClick {
                                            // The item's value, taken from the data JSON, is
                                            // wrapped as a JsonObject and passed as the opened
                                            // page's parameters.
                                            var json = JsonObject(it.value)
                                            moduleManager.getModule<RouterModule>("KRRouterModule").openPage("GroupListPage",json)
                                        }
                                    }
                                }
                            }
                        }
                        velseif({pageitem.index == 1}){
                            vfor({page1ListItems}){
                                ListItem {
                                    attr {
                                        bind(it)
                                        onClick {
                                            var json = JsonObject(it.value)
                                            moduleManager.getModule<RouterModule>("KRRouterModule").openPage("GroupListPage",json)
                                        }
                                    }
                                }
                            }
                        }
                        velse{
                            vfor({page2ListItems}){
                                ListItem {
                                    attr {
                                        bind(it)
                                        onClick {
                                            var json = JsonObject(it.value)
                                            moduleManager.getModule<RouterModule>("KRRouterModule").openPage("GroupListPage",json)
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            Tabs {
                attr {
                    height(50f)
                    selectedIndex = this@TabMainPage.selectedIndex

                    // 自定义滚动条样式
                    indicatorInTabItem {
                        View {
                            attr {
                                padding(left = 15F, bottom = 5F, right = 15F)
                                height(2f)
                                width(1f)
                                backgroundColor(Colors.Palette.selected)
                            }
                        }
                    }

                    // Forwarded only once a scroll has happened.
                    scrollParams?.let {
                        scrollParams(it)
                    }
                }
                vfor({ tabPageItems }) { tabItem ->
                    TabItem {state ->
                        attr {
                            paddingLeft(10f)
                            paddingRight(10f)
                            centerContent()
                        }

                        event {
                            // Tab 设置点击事件，直接在 PageList 中滚动
                            onClick {
                                // Animated scroll to the tapped tab's page. It is skipped silently
                                // if the PageList ref or its view is not available yet.
                                pageList?.let{
                                    it.view?.let {
                                        it.scrollToPage(tabItem.index, true)
                                    }
                                }
                                // The module is told about the selection after the scroll request.
                                mDemoModule.selectTab(tabItem.index)

                            }
                        }

                        Text {
                            attr {
                                text(tabItem.title)
                                fontSize(17f)
                                // The selected state supplied by TabItem picks the highlight
                                // colour.
                                color(if (state.selected) Colors.Palette.selected else Colors.Palette.normal)
                            }

                        }
                    }

                }
            }
        }
    }

    companion object {
    }
}

/*
 * Builds and runs a host page's bottom tab bar. It turns the current tabbar meta into one
 * scheme/URL pair per tab, hands that list to the scheduler service to get a group of tab pages,
 * and inflates a Tabbar view into the host's bottom stub. initWithIntent must run first: it
 * registers for EventBus events, selects the default tab and wires the listener, and onDestroy
 * undoes that registration. The meta field is shared state, and applyMeta replaces it and rebinds
 * both the page group and the bar. Tab switches go through the navigation router, so an
 * interceptor can stop them.
 */
package com.tencent.fortuneplat.main_impl.widget

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.cybelio.kmm.business.api.tabbar.MetaItem
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.foldscreen.FoldScreenManager
import com.tencent.fortuneplat.main_impl.R
import com.tencent.fennovex.message.IMessageService
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.url_impl.IUriService
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fortuneplat.widget.base.page.widget.tabbar.Tabbar
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom.CustomUiData
import analytics.reportInfo
import page.PageHost
import page.state.CallInvoker
import app.deeplink.LinkConstants
import events.FoldScreenEvent
import app.events.TabIndexChangeEvent
import app.events.TabNavigateEvent
import events.TabSelectedEvent
import app.events.TabbarSceneEvent
import app.system.MainThreadExecutor
import fields.setField
import messagemodel.BeatResult
import app.config.LaunchStore.getFrom
import app.config.LaunchStore.getStatData
import app.lifecycle2.ActivityTracker2
import logging.Logger2
import logging.LoggerFactory
import app.login.LoginGuider
import navigation.NavigationRouter
import com.tencent.fennovex.main_impl.widget.NotificationGuider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.progress.ResChangeEvent
import router2.ServiceLocator
import storage.ResultFactory
import tabs.getTabService
import app.theme2.ThemeManager
import java.util.ArrayList

class TabBuilder(private val pageContainer: PageHost) {
  private val logger: Logger2 by lazy {
    LoggerFactory.getLogger("tab.builder")
  }

  private var stopped = false

  /**
   * Inflated with a null parent, so the layout root gets its real parent only when setupTabbar
   * adds it to the stub's container.
   */
  private val tabbar: Tabbar by lazy {
    LayoutInflater.from(pageContainer.pageActivity)
      .inflate(R.layout.operating_tabbar_widget, null) as Tabbar
  }

  /**
   * Read once from the tab service at construction; after that only applyMeta replaces it.
   */
  private var meta: TabbarMeta = getTabService().tabbarMeta

  private val notificationGuider: NotificationGuider by lazy {
    NotificationGuider(pageContainer.pageActivity, this)
  }

  private val loginGuider: LoginGuider by lazy {
    LoginGuider(pageContainer.pageActivity, this)
  }

  /**
   * With an explicit meta, applies it without checking; with null, asks the tab service whether
   * its meta differs from the held one and returns early if not.
   */
  private fun applyMeta(meta: TabbarMeta? = null) {
    val newMeta = if (meta != null) {
      meta
    } else {
      val tabService = getTabService()
      if (!tabService.isMetaChanged(this.meta)) return
      tabService.tabbarMeta
    }
    this.meta = newMeta
    // Must follow the assignment above, because the pageList getter reads this.meta; swapping them
    // would rebuild the pages from the old meta.
    tabGroup.setPages(pageList)
    notificationGuider.dismissGuideIfEnabled()
    loginGuider.dismissDialog()
    tabbar.bindMeta(this.meta, IMessageService.getGroupId())
    // Dismisses both guides first, then re-shows only the one that fits the current login state.
    if (KCookieHelper.isLoggedIn()) {
      notificationGuider.refreshPushGuideAfterlogin()
    } else {
      loginGuider.refreshLoginWidget()
    }
  }

  /**
   * Built on first access from the meta held at that moment; the !! throws if the scheduler
   * returns no group.
   */
  val tabGroup by lazy {
    ServiceLocator.get(ISchedulerService::class.java)
      .navigateTo(pageList, pageContainer.pageActivity as FragmentActivity, false, null)!!
  }

  /**
   * Recomputed on every read, one pair per meta item in the same order, so list index i is tab
   * index i.
   */
  private val pageList: ArrayList<Pair<String, String>>
    get() {
      val pageList = ArrayList<Pair<String, String>>()

      for (index in meta.items.indices) {
        val scheme = (meta.items[index]).scheme

        var url = ServiceLocator.get(IUrlService::class.java).domainUrl(scheme)

        // 构造一个从tab打开的标识
        val urlBuilder = ServiceLocator.get(IUrlService::class.java).createUrlModifier(url)
        urlBuilder.appendCommonParams(LinkConstants.PUSH_URL)

        // 带上从一次拉活的来源信息
        if (getFrom() != null) {
          urlBuilder.appendParam("lctfrom", getFrom()!!, true, false)
        }

        // 带上从一次拉活的数据信息
        if (getStatData() != null) {
          urlBuilder.appendParam("stat_data", getStatData()!!, true, false)
        }

        // 带上归因上报初始的参数
        val qstrEx = ServiceLocator.get(IOperatingService::class.java).attribution().loadCachedAttribution()
        if (qstrEx != null) {
          // This local meta shadows the field only inside this block; the loop below reads the
          // field again. Prefixing "?" makes Uri parse the cached string as a query, so "a=1&b=2"
          // appends keys a and b to the URL.
          val meta = Uri.parse("?$qstrEx")
          for (key in meta.queryParameterNames) {
            urlBuilder.appendParam(key, meta.getQueryParameter(key)!!, true, false)
          }
        }

        urlBuilder.appendParam("app_isPreload", "1", true, false)

        // 标记页面是从tab打开的
        urlBuilder.appendParam("isFromTab", "1", true, false)

        // 存在消息tab时加上标识
        for (index2 in meta.items.indices) {
          if (TextUtils.equals((meta.items[index2]).groupId, IMessageService.getGroupId())) {
            urlBuilder.appendParam("isShowMessageTab", "true", true, false)
            break
          }
        }

        url = urlBuilder.toString()

        pageList.add(Pair(scheme, url))
      }

      return pageList
    }

  private fun initTabGroup() {
    tabGroup.setCurrentPage { _, _ -> }

    tabGroup.selectTab(meta.defaultIndex, false)
  }

  private fun setupTabbar() {
    // A ViewStub can be inflated only once, so setupTabbar must not run twice for the same host.
    val stub = pageContainer.customRoot.findViewById<ViewStub>(R.id.bottomTabBar)
    val container = stub.inflate() as ViewGroup
    container.addView(tabbar)
    tabbar.setListener(object : Tabbar.TabbarListener {
      override fun onItemLongPress(oldIndex: Int, index: Int, extra: Int, data: MetaItem) = true

      // Fires only when the tapped index equals the current one, and the bounds check guards
      // against a page list shorter than the bar.
      override fun onItemReselected(oldIndex: Int, index: Int, data: MetaItem) {
        // 再次点击当前tab
        if (oldIndex == index) {
          val pageRecord = tabGroup.allPages
          if (index >= 0 && index < pageRecord.size) {

            val record = pageRecord[index]
            if (record.fragment is CallInvoker) {
              (record.fragment as CallInvoker).invokeCall(InvokeAction.JS, "onDoubleClickTab", JSONObject(), null)
            }
          }
        }
      }

      override fun onTabSwitching(oldIndex: Int, index: Int, data: MetaItem): Boolean {
        // Posted before routing, so listeners see the index even when the switch is later
        // interrupted.
        EventBus.getDefault().post(TabIndexChangeEvent(index))

        // An item with an action runs that action instead of switching, and returns false without
        // routing its scheme.
        if (!TextUtils.isEmpty(data.action)) {
          ServiceLocator.get(ISrouterService::class.java)
            .parse(data.action)
            .run()
          return false
        }

        // The page group and the bar are updated only in onContinue; if the interceptor
        // interrupts, neither changes.
        return NavigationRouter.navigate(this@TabBuilder.meta.items[index].scheme, "", object : InterceptorCallback {
          override fun onContinue(postcard: Postcard?) {
            val targetUrl = this@TabBuilder.meta.items[index].scheme
            tabGroup.setTabSelected(targetUrl, true)
            tabbar.setSelectedIndex(index, true)
            EventBus.getDefault().post(TabSelectedEvent(index))
          }

          override fun onInterrupt(exception: Throwable?) {
          }
        })
      }

    })
    // Bound after the listener is set, so the bar has both its items and its callbacks.
    tabbar.bindMeta(meta, IMessageService.getGroupId())
  }

  fun onCreate() {
  }

  fun onResume() {
    stopped = false
    notificationGuider.dismissDialog()
  }

  fun onPause() {
  }

  /**
   * Applies any meta change held by the tab service while the page is not visible, so the user
   * never sees the bar rebuild.
   */
  fun onStop() {
    logger.i("on stop")
    stopped = true

    applyMeta()
  }

  /**
   * Uses the first item with that groupId; an unknown name does nothing.
   */
  fun selectTabByGroup(tabName: String) {
    val index = meta.items.indexOfFirst {
      it.groupId == tabName
    }
    if (index != -1) {
      selectTab(index)
    }
  }

  fun selectTab(index: Int) {
    tabbar.selectItem(index, false)
  }

  /**
   * Finds the tab whose scheme matches the page URL. For the home and mine groups, moves
   * loadStatus from "none" to "hidden"; any other value is left alone.
   */
  fun applyPageContextHook(pageContext: PageContext) {
    // 首页、我的 - 隐藏导航条
    val index = meta.items.indexOfFirst {
      ServiceLocator.get(IUriService::class.java).compareLctUri(it.scheme, pageContext.url)
    }

    logger.i("configPageContextHook: url[${pageContext.url}] info:${index}")
    if (index != -1){
      val groupId = (meta.items[index]).groupId
      if (groupId == "home" || groupId == "mine"){
        val flow = pageContext.widgetState.webPageState.loadStatus
        if (flow.value == "none") {
          flow.value = "hidden"
        }
      }
    }
  }

  /**
   * Finds the page by fragment, then writes each map entry onto the bar item as a field named by
   * its key; a key that is not a String fails the cast.
   */
  fun updateTabItemData(msg: Map<*, *>, fragment: Fragment) {
    val records = tabGroup.allPages
    val index = records.indexOfFirst {
      it.fragment == fragment
    }
    if (-1 != index) {
      val item = tabbar.getItem(index)
      for (entry in msg) {
        setField(item, entry.key as String, entry.value)
      }
      // 切换线程之前，拿当前的value缓存到临时变量中
      val itemTemp: MetaItem = item
      // 切换线程
      MainThreadExecutor.post {
        tabbar.updateItem(index, itemTemp, IMessageService.getGroupId())
      }
    }
  }

  fun getSelectedIndex(): Int {
    return tabGroup.currentIndex
  }

  fun getCurrentTabName(): String {
    return tabGroup.pageTag
  }

  fun getPageContainer(): PageHost {
    return pageContainer
  }

  /**
   * Sends the call to every page whose fragment is a CallInvoker, and skips the rest.
   */
  fun broadcastJsMethod(methodName: String, params: JSONObject?) {
    val pageList = tabGroup.allPages
    for (info in pageList) {
      if (info.fragment is CallInvoker) {
        (info.fragment as CallInvoker).invokeCall(InvokeAction.JS, methodName, params, null)
      }
    }
  }

  private val initialFeatureEnabled = ThemeManager.getInstance().isDarkMode2()

  fun initWithIntent(intent: Intent) {
    // 覆盖安装后，首次启动时使用用户信息中的tabbar配置
    val replaceInstall = ResultFactory.FACTORY.get().getBoolean("replace_install", true)
    if (replaceInstall) {
      getTabService().saveTabList(KUserInfoHelper.getUserInfo().tabList)

      ResultFactory.FACTORY.get().putBoolean("replace_install", false)
    }
    KModule.tabbar.reportInfo("tabbarMetaInit" , "meta: ${this@TabBuilder.meta.styleDark}")
    // 监听事件
    EventBus.getDefault().register(this)

    // Selects the default tab before the bar is inflated and bound.
    initTabGroup()
    setupTabbar()

    // 延迟展示引导
    MainThreadExecutor.postDelayed({
      if (KCookieHelper.isLoggedIn()) {
        notificationGuider.refreshPushGuideAfterlogin()
      } else {
        loginGuider.refreshLoginWidget()
        notificationGuider.turnOnSystemGuideIfUserNoOpen()
      }
    }, 2 * 1000L)
  }

  fun onDestroy() {
    // Queued executor work is cancelled before the guides are dismissed.
    MainThreadExecutor.cancelAll()

    EventBus.getDefault().unregister(this)
    loginGuider.dismissDialog()
    notificationGuider.dismissGuideIfEnabled()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: Any) {
    logger.i("onEvent: $event")
    if (event is FoldScreenEvent) {
      // Clears the pages only for the index page when the fold screen is not expanded.
      if (event.page == "index" && !FoldScreenManager.isExpanded()) {
        tabGroup.clearPages()
      }
    } else if (event is ResChangeEvent) {
      if (event.resKey == "tabbarv2") {
        getTabService()
          .notifyScene("resourceUpdate", null)
      }
    } else if (event is TabNavigateEvent) {
      val index = meta.items.indexOfFirst {
        it.groupId == event.tab
      }
      // A tab name not in the meta opens the event URL as a separate page instead of switching
      // tabs.
      if (index == -1) {
        ServiceLocator.get(ISchedulerService::class.java)
          .navigateTo(
            pageContainer.pageActivity, event.url
          )
      } else {
        selectTab(index)
      }
    } else if (event is BeatResult) {
      val index = meta.items.indexOfFirst {
        it.groupId == event.groupId
      }
      // Tabs with no matching group get no unread badge.
      if (index != -1) {
        // show dot
        val tabItemView = tabbar.getItemView(index)
        val customUIData = CustomUiData()
        customUIData.type = event.unreadType
        customUIData.count = event.unreadNum
        tabItemView.updateCustomUi(customUIData)
      }
    } else if (event is TabbarSceneEvent) {

      KModule.tabbar.reportInfo("tabbarChanged", "scene: ${event.scene} => ${event.tabbarMeta}")

      if (event.scene == "refreshMetaAndCallTabModuleIfChanged" || event.scene == "forceRefresh") {
        // Applies at once only when another activity is on top; otherwise the change waits for
        // onStop.
        if (ActivityTracker2.getInstance().topActivity != pageContainer.pageActivity) {
          applyMeta(event.tabbarMeta)
        }
      } else if (event.scene == "login") {
        val cookieInfo = KCookieHelper.getCookieInfo()
        if (cookieInfo.isLoggedIn() || cookieInfo.isGuestLogin()) {
          logger.i("login event, refresh tab information")
          // Cancels queued work, then posts applyMeta so it runs after this event finishes
          // dispatching.
          MainThreadExecutor.cancelAll()
          MainThreadExecutor.post { applyMeta(event.tabbarMeta) }
        }
      } else if (event.scene == "resourceUpdate") {
        // Resource updates are applied only while the app is in the background.
        if (!ActivityTracker2.getInstance().isForeground()) {
          applyMeta(event.tabbarMeta)
        }
      }

    }
  }

  companion object
}

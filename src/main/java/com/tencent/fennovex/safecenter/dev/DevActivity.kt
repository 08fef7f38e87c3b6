/*
 * Builds a developer settings screen: an expandable list with one log group whose rows toggle
 * debug logging, share the zipped log folder or trigger a diagnostic upload. onCreate sets the
 * layout, binds the toolbar, attaches the adapter and listeners, fills the adapter, then opens
 * group 0. A row click reads the row's SettingItem from its text view tag and either runs the
 * item's action or, for selectable items, offers its values in an action sheet.
 */
package com.tencent.fennovex.safecenter.dev

import android.app.Activity
import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybelio.kmm.kutils.SharedPrefHelper
import com.tencent.fennovex.BaseDevActivity
import com.tencent.fennovex.config_impl.appconfig.AppConfig
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import page.state.WebPageState
import app.settings2.GroupedListAdapter
import app.settings2.ItemMapFactory
import app.settings2.SettingItem
import actionsheet.ActionSheetBuilder
import storage.ResultFactory as KvStorage

@Route(path = "/dev/activity/dev")
class DevActivity : BaseDevActivity() {

    /**
     * Lazy so that findViewById first runs in initListeners, after setContentView has inflated the
     * layout; resolving it earlier would find no view.
     */
    private val expListViewLazy = lazy {
        findViewById<ExpandableListView>(R.id.expandableListView)
    }

    private val adapterLazy = lazy {
        GroupedListAdapter(this)
    }

    private val adapter
        get() = adapterLazy.value

    private val expListView
        get() = expListViewLazy.value

    private fun initData() {
        adapter.clear()

        adapter.addGroup(
            "日志",
            with(ItemMapFactory) {
                // The toggle writes the inverse of the current flag under isAppDebug, then reads
                // AppConfig again for the label, so while it still reports true the message says
                // logging was turned off.
                arrayListOf(
                    SettingItem(
                        "开启/关闭日志(此开关同时控制全量日志打印[默认关闭高频日志])",
                        action = {
                            SharedPrefHelper.putValue(this@DevActivity, "isAppDebug", !AppConfig.isLogEnabled())
                            val stateLabel = if (AppConfig.isLogEnabled()) "关闭" else "开启"
                            tipKill("Debug日志已${stateLabel}，重启生效")
                        },
                    ).toItemData(),
                    SettingItem(
                        "分享日志",
                        action = {
                            SafeLogHelper.shareXlog(this@DevActivity)
                        },
                    ).toItemData(),
                    SettingItem(
                        "上报Bugly",
                        action = {
                            SafeLogHelper.reportBugly()
                            Toast.makeText(this@DevActivity, "已执行上报", Toast.LENGTH_SHORT).show()
                        },
                    ).toItemData(),
                )
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_old)

        initToolbar()
        initListeners()
        initData()
        // Must follow initData, because group 0 exists only once the adapter has been filled.
        expListView.expandGroup(0)
    }

    private fun initToolbar() {
        val toolbar = findViewById<ExtToolbar>(R.id.toolbar)
        WebPageState().apply {
            referrer.value = "示例应用"
            isFloating.value = shouldApplyEdgeToEdge()
            canGoForward.value = false
        }.run {
            toolbar.bindState(this@DevActivity, this)
        }
    }

    private fun initListeners() {
        expListView.setAdapter(adapter)

        // Expanding a group collapses every other one, so at most one group is open at a time;
        // this also fires for the expandGroup(0) call in onCreate.
        expListView.setOnGroupExpandListener { groupPosition ->
            val count = adapter.groupCount
            for (i in 0 until count) {
                if (groupPosition != i) {
                    expListView.collapseGroup(i)
                }
            }
        }

        expListView.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val tv = v.findViewById<TextView>(R.id.textInfo)
            tv?.let {
                // Rows without a textInfo view do nothing on click.
                val item = it.tag as SettingItem
                if (item.isSelectable) {
                    val builder = ActionSheetBuilder.create(v.context as Activity)
                    // Adds one sheet entry per valueMap key, labelled by its value; picking one
                    // runs the action, saves the key under prefKey, which must be non-null for
                    // such items, and calls tipKill. A null valueMap leaves only the cancel entry.
                    item.valueMap?.let { map ->
                        for (key in map.keys) {
                            builder.addItem(map[key] as String?) {
                                item.action?.invoke(v.context)
                                KvStorage.get().putString(item.prefKey!!, key)
                                tipKill("设置成功，App重启生效")
                            }
                        }
                    }
                    builder.addSeparator().addItem("取消") {
                    }.show()
                } else {
                    item.action?.invoke(v.context)
                }
            }
            // Returning true marks every child click as handled, including rows that did nothing.
            true
        }
    }

    companion object
}

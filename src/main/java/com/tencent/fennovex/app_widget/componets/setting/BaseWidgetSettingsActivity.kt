/*
 * Hosts the settings screen for one home-screen app widget. onCreate reads the widget id from the
 * launching intent, loads that widget's WidgetInfo and its extra map from LctAppWidgetManager, and
 * renders the options a subclass returns from getOptions as clickable rows. Subclass handlers,
 * often opened through showOptionMenu, change the widget info or extras and call updateShow to
 * re-render. save re-registers the widget, then either returns RESULT_OK to the host or schedules
 * a worker and a full helper refresh before finishing.
 */
package com.tencent.fennovex.app_widget.componets.setting

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.SettingItem
import com.tencent.fennovex.app_widget.LctAppWidgetManager
import com.tencent.fennovex.app_widget.WidgetLayoutIds
import com.tencent.fennovex.app_widget.WidgetResIds
import com.tencent.fennovex.app_widget.componets.compat.WidgetInfo
import actionsheet.ActionSheetBuilder

abstract class BaseWidgetSettingsActivity : AppCompatActivity() {
    private var widgetId = 0
    protected var widgetInfo: WidgetInfo? = null
    protected var extra: MutableMap<String, String>? = null
    /**
     * This stays true only when the intent carried EXTRA_APPWIDGET_ID; it chooses the exit path in
     * save.
     */
    private var finishWithResult = true

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onSaveClicked(view: View) {
        save()
    }

    private fun onCancelClicked(view: View) {
    }

    private fun populateOptions() {
        val options = getOptions()
        val container = findViewById<ViewGroup>(WidgetResIds.optionsContainer)
        // Clearing first lets updateShow re-render without duplicating rows.
        container.removeAllViews()

        for (option in options) {
            val itemView = layoutInflater.inflate(WidgetLayoutIds.optionItem, container, false)

            val titleView = itemView.findViewById<TextView>(WidgetResIds.optionTitle)
            titleView.text = option.title

            val contentView = itemView.findViewById<TextView>(WidgetResIds.optionContent)
            contentView.text = option.content

            // The row passes only the item's title to its callback; the clicked view is not
            // forwarded.
            itemView.setOnClickListener { view -> onOptionClicked(option, view) }

            container.addView(itemView)
        }
    }

    private fun onOptionClicked(item: SettingItem, view: View) {
        item.clickCallback.invoke(item.title)
    }

    abstract fun getOptions(): List<SettingItem>

    override fun finish() {
        // The task is moved to the background before the normal finish runs.
        moveTaskToBack(true)
        super.finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WidgetLayoutIds.activitySettings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // With EXTRA_APPWIDGET_ID=42 the id is 42 and a result is returned; without it but with
        // "id"=7 the id is 7 and finishWithResult becomes false; with neither the id stays 0.
        widgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        if (widgetId == 0) {
            widgetId = intent?.extras?.getInt("id", 0) ?: 0
            finishWithResult = false
        }

        findViewById<ImageButton>(WidgetResIds.backButton).setOnClickListener { v ->
            onBackClicked(v)
        }
        findViewById<Button>(WidgetResIds.saveButton).setOnClickListener { v ->
            onSaveClicked(v)
        }

        val widgetInfo = LctAppWidgetManager.getWidgetInfo(widgetId)
        this.widgetInfo = widgetInfo
        extra = widgetInfo?.extra

        updateShow()
    }

    // 保存
    fun save() {
        val widgetInfo = this.widgetInfo
        if (widgetInfo != null) {
            // A null extra merges an empty map, so nothing is added.
            widgetInfo.extra.putAll(extra ?: emptyMap())
            // The widget is re-registered only when info was found for the id.
            LctAppWidgetManager.registerWidget(widgetInfo, null)
        }

        if (finishWithResult) {
            // An app widget configuration activity must return RESULT_OK with the widget id so the
            // host keeps the widget.
            val resultValue = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            setResult(RESULT_OK, resultValue)
        } else {
            // When opened without the standard id extra, no result is returned; a worker is queued
            // and the widget is refreshed right away.
            LctAppWidgetManager.enqueueUpdateWorker(this, widgetId)
            LctAppWidgetManager.getOrCreateHelper(widgetId)?.fullUpdate()
        }

        finish()
    }

    // 构建选项菜单
    fun showOptionMenu(options: List<Pair<String, View.OnClickListener>>) {
        val builder = ActionSheetBuilder.create(this)
        for ((option, handler) in options) {
            builder.addItem(option, handler)
        }
        // The cancel entry's handler does nothing itself, and the sheet can also be dismissed as
        // cancelable.
        builder.addSeparator().addItem("取消") { view -> onCancelClicked(view) }.setCancelable(true).show()
    }

    fun updateShow() {
        // Posting to the UI thread lets option callbacks and other threads call this safely.
        runOnUiThread {
            populateOptions()
        }
    }

    internal fun getWidgetInfo(): WidgetInfo? {
        return widgetInfo
    }

    internal fun getExtra(): Map<String, String>? {
        return extra
    }

    internal fun setWidgetInfo(widgetInfo: WidgetInfo?) {
        this.widgetInfo = widgetInfo
    }

    internal fun setExtra(extra: Map<String, String>?) {
        // The given map is copied into a new mutable map, so later edits do not write to the
        // caller's map.
        this.extra = extra?.toMutableMap()
    }
}

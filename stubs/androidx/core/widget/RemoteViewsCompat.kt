// Stand-in for androidx.core:core-remoteviews (RemoteViewsCompat), which Maven Central doesn't
// serve: the members the widget helpers call, each handing on to the platform's RemoteViews calls
// (API 31+ for collection items, as on the SDK 35 the app runs on).
package androidx.core.widget

import android.content.Context
import android.graphics.BlendMode
import android.widget.RemoteViews

object RemoteViewsCompat {
    @JvmStatic
    fun RemoteViews.setTextViewTextColor(viewId: Int, color: Int) = setInt(viewId, "setTextColor", color)

    @JvmStatic
    fun RemoteViews.setImageViewColorFilter(viewId: Int, color: Int) = setInt(viewId, "setColorFilter", color)

    @JvmStatic
    fun RemoteViews.setViewBackgroundColor(viewId: Int, color: Int) = setInt(viewId, "setBackgroundColor", color)

    @JvmStatic @JvmName("setViewBackgroundColorOf")
    fun setViewBackgroundColor(views: RemoteViews, viewId: Int, color: Int) = views.setViewBackgroundColor(viewId, color)

    @JvmStatic
    fun RemoteViews.setViewBackgroundResource(viewId: Int, resId: Int) = setInt(viewId, "setBackgroundResource", resId)

    @JvmStatic @JvmName("setViewBackgroundResourceOf")
    fun setViewBackgroundResource(views: RemoteViews, viewId: Int, resId: Int) = views.setViewBackgroundResource(viewId, resId)

    @JvmStatic
    fun RemoteViews.setImageViewImageTintList(viewId: Int, colorRes: Int) =
        setColorStateList(viewId, "setImageTintList", colorRes)

    @JvmStatic
    fun RemoteViews.setImageViewImageTintBlendMode(viewId: Int, mode: BlendMode?) =
        setBlendMode(viewId, "setImageTintBlendMode", mode)

    @JvmStatic
    fun RemoteViews.setProgressBarIndeterminateTintList(viewId: Int, colorRes: Int) =
        setColorStateList(viewId, "setIndeterminateTintList", colorRes)

    /** Hands the items to the collection view viewId of the widget appWidgetId. */
    @JvmStatic
    fun setRemoteAdapter(context: Context, views: RemoteViews, appWidgetId: Int, viewId: Int, items: RemoteCollectionItems) {
        views.setRemoteAdapter(viewId, items.items)
    }

    class RemoteCollectionItems internal constructor(internal val items: RemoteViews.RemoteCollectionItems) {
        val itemCount: Int get() = items.itemCount

        class Builder {
            private val builder = RemoteViews.RemoteCollectionItems.Builder()
            fun addItem(id: Long, view: RemoteViews): Builder = apply { builder.addItem(id, view) }
            fun setHasStableIds(hasStableIds: Boolean): Builder = apply { builder.setHasStableIds(hasStableIds) }
            fun setViewTypeCount(count: Int): Builder = apply { builder.setViewTypeCount(count) }
            fun build(): RemoteCollectionItems = RemoteCollectionItems(builder.build())
        }
    }
}

/*
 * Backs an expandable settings list. Each group is a map holding "groupName", and each group's
 * children are maps whose values are SettingItem objects. The adapter keeps the same list
 * instances it hands to SimpleExpandableListAdapter, so addGroup and clear change the data the
 * superclass reads. Nothing here calls notifyDataSetChanged. getChildView reuses or creates a
 * child view and then binds SettingItem text and tags into it.
 */
package app.settings2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleExpandableListAdapter
import android.widget.TextView
import settingsres.IdRes
import settingsres.LayoutIds

internal class GroupedListAdapter(
        context: Context?,
        groupDataList: MutableList<MutableMap<String, String>> = mutableListOf(),
        childDataList: MutableList<List<Map<String, Any>>> = mutableListOf(),
        childFrom: Array<String> = arrayOf("itemName"),
        childTo: IntArray = intArrayOf(IdRes.item_name)
) :
        SimpleExpandableListAdapter(
                context,
                groupDataList,
                LayoutIds.group_item,
                arrayOf("groupName"),
                intArrayOf(IdRes.group_name),
                childDataList,
                LayoutIds.child_item,
                childFrom,
                childTo
        ) {
    /**
     * These are the superclass's own list references, so group and child counts follow every
     * change made through them.
     */
    private val groups = groupDataList
    private val children = childDataList
    private val childFrom = childFrom
    private val childTo = childTo

    /**
     * For each index i, finds the TextView with id to[i] and fills it from item[from[i]], skipping
     * ids that are missing. A value that is not a SettingItem throws ClassCastException, and a
     * missing key shows "null". The item itself is stored as the view's tag.
     */
    private fun bindChildViews(view: View, item: Map<String, Any>, from: Array<String>, to: IntArray) {
        val count = to.size
        for (i in 0 until count) {
            val v = view.findViewById<TextView?>(to[i])
            v?.let {
                val data = item[from[i]] as SettingItem?
                v.text = data.toString()
                v.tag = data
            }
        }
    }

    /**
     * The group header and its children are appended together so both lists stay index-aligned.
     * getChildView looks up children by groupPosition.
     */
    fun addGroup(groupName: String, items: List<Map<String, Any>>) {
        groups.add(ItemMapFactory.groupData(groupName))
        children.add(items)
    }

    fun clear() {
        groups.clear()
        children.clear()
    }

    override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
    ): View {
        // A recycled view is rebound on every call, so it always shows the current item rather
        // than the one it held before.
        val v = convertView ?: newChildView(isLastChild, parent)
        bindChildViews(v, children[groupPosition][childPosition], childFrom, childTo)
        return v
    }
}

/*
 * Shows notice groups as rows with a check icon and tappable link text, and tracks which groups
 * are checked. Tapping a row flips that group's checked flag, redraws the row and then calls
 * onTermCheckedChange. checkRequiredItems ticks every checkable group at once, and
 * areRequiredChecked reports whether all checkable groups are ticked. The adapter writes checked
 * straight into the NoticeGroup objects it holds, so any caller sharing that array sees the
 * changes.
 */
package app.ui.terms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.HighlightLinkMovementMethod
import com.tencent.fennovex.login.DrawableIds
import com.tencent.fennovex.login.LayoutIds
import com.tencent.fennovex.login.ViewIds
import com.tencent.fennovex.term.NoticeGroup

class TermsAdapter(
    private var termItems: Array<NoticeGroup> = emptyArray(),
    private val onTermCheckedChange: () -> Unit,
) : RecyclerView.Adapter<TermsAdapter.TermViewHolder>() {

    class TermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(ViewIds.viewCancel)
        val textView: TextView = itemView.findViewById(ViewIds.viewContainer)
    }

    fun checkRequiredItems() {
        termItems.forEachIndexed { index, group ->
            if (group.checkable && !group.checked) {
                group.checked = true
                notifyItemChanged(index)
            }
        }
    }

    /**
     * With no checkable groups, all() over the empty list is true.
     */
    fun areRequiredChecked() = termItems.filter { it.checkable }.all { it.checked } == true

    /**
     * 设置数据
     */
    fun setItems(newItems: Array<NoticeGroup>) {
        this.termItems = newItems
        // The whole list is redrawn because the new array may differ in size and order.
        notifyDataSetChanged()
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.layoutItem, parent, false)
        return TermViewHolder(view)
    }

    override fun onBindViewHolder(holder: TermViewHolder, position: Int) {
        val item = termItems[position]
        val textView = holder.textView
        // The movement method lets links inside the text receive taps.
        textView.movementMethod  = HighlightLinkMovementMethod.getMovementMethod()
        textView.text = item.text

        val iconView = holder.iconView
        // The icon is chosen from checked on every bind, so notifyItemChanged is enough to refresh
        // it.
        setCheckIcon(iconView, item.checked)

        holder.itemView.setOnClickListener {
            toggleItem(position)
        }
    }

    override fun getItemCount() = termItems.size

    private fun setCheckIcon(view: ImageView, checked: Boolean) {
        view.setImageResource(if (checked) DrawableIds.iconLogo else DrawableIds.iconClose)
    }

    private fun toggleItem(index: Int) {
        // A position outside the current array is ignored rather than throwing.
        if (index in termItems.indices) {
            val current = termItems[index]
            val currentChecked = current.checked
            val newValue = !currentChecked
            // The callback runs after the checked state is written, so anything it reads holds the
            // new value.
            setItemChecked(index, newValue)
            onTermCheckedChange()
        }
    }

    private fun setItemChecked(index: Int, checked: Boolean) {
        if (index in termItems.indices) {
            termItems[index].checked = checked
            notifyItemChanged(index)
        }
    }
}

/*
 * Shows OptionItem rows in a RecyclerView, hiding an empty title or description and showing an
 * icon on checked rows. Each bind attaches a click handler that passes the row position to the
 * listener from setListener and ignores taps on rows already checked. The adapter never changes
 * checked itself, so the listener's owner must update the items and notify the adapter before the
 * icon moves.
 */
package app.voice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listener.ItemClickListener as OnItemClickListener
import res.DrawableRes
import res.IdRes
import res.LayoutIds

// RecyclerView 适配器
class VoiceAdapter(private val items: List<OptionItem>) :
    RecyclerView.Adapter<VoiceAdapter.ItemViewHolder>() {

    /**
     * Stays null until setListener is called, so clicks before then do nothing.
     */
    private var listener: OnItemClickListener? = null

    // ViewHolder
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(IdRes.titleId)
        val descView: TextView = itemView.findViewById(IdRes.descId)
        val iconView: ImageView = itemView.findViewById(IdRes.iconId)

        fun bindClick(position: Int) {
            itemView.setOnClickListener {
                // checked is read from the shared list at tap time, so a row that becomes checked
                // after binding still ignores clicks.
                if (items[position].checked) return@setOnClickListener
                listener?.onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        // 绑定标题
        if (item.title.isEmpty()) {
            holder.titleView.visibility = View.GONE
        } else {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = item.title
        }

        // 绑定描述
        if (item.desc.isEmpty()) {
            holder.descView.visibility = View.GONE
        } else {
            holder.descView.visibility = View.VISIBLE
            holder.descView.text = item.desc
        }

        // 绑定图标（选中状态）
        if (item.checked) {
            holder.iconView.setImageResource(DrawableRes.checkedIcon)
        } else {
            // Resource id 0 clears the image, so a recycled view does not keep an earlier row's
            // check icon.
            holder.iconView.setImageResource(0) // 清除图标
        }

        // 设置点击监听
        holder.bindClick(position)
    }

    override fun getItemCount(): Int = items.size

    // 设置点击监听器
    fun setListener(l: OnItemClickListener) {
        listener = l
    }
}

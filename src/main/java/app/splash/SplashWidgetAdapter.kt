/*
 * Binds a list of splash items to full-size pages, each showing an image loaded with Glide and an
 * optional next button. Tapping the image hands the item's jump URL to the router service. Tapping
 * the button asks the next-page listener to move to the following position, or calls the end
 * listener on the last page. setItems replaces the whole list and redraws it, and a null list
 * shows no pages.
 */
package app.splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.splash.uidata.SplashUIData
import com.bumptech.glide.Glide
import com.tencent.fennovex.R
import com.tencent.fennovex.srouter_impl.ISrouterService
import floatwindow.FloatWindowHelper
import listener.EndListener
import router.Router
import webpage.WebPageParams

// 闪屏页组件列表的适配器
class SplashWidgetAdapter(
    private val endListener: EndListener?,
    private val nextListener: FloatWindowHelper?
) : RecyclerView.Adapter<SplashWidgetAdapter.ViewHolder>() {
    private var items: ArrayList<SplashUIData.ItemData>? = null
    /**
     * Does nothing without data or a jump URL. Page params are built only when the image's context
     * is a FragmentActivity; otherwise the router gets null params.
     */
    private fun onItemClick(data: SplashUIData.ItemData?, holder: ViewHolder, view: View?) {
        if (data != null) {
            val jumpUrl = data.jumpUrl
            if (jumpUrl != null) {
                var activity: FragmentActivity? = null
                if (holder.imageView.context is FragmentActivity) {
                    activity = holder.imageView.context as FragmentActivity
                }
                var params: WebPageParams? = null
                if (activity != null) {
                    params = WebPageParams(jumpUrl, activity, true, false)
                }
                Router.getService(ISrouterService::class.java).parse(
                    jumpUrl,
                    params,
                    null,
                    null,
                    null
                ).run()
            }
        }
    }

    /**
     * With three items, a tap at position 2 calls onEnd, while a tap at position 0 calls
     * onNext(1); a missing listener makes the tap do nothing.
     */
    private fun onNextClick(position: Int, adapter: SplashWidgetAdapter, view: View?) {
        if (position == adapter.itemCount - 1) {
            if (adapter.endListener != null) {
                adapter.endListener.onEnd()
            }
        } else {
            if (adapter.nextListener != null) {
                adapter.nextListener.onNext(position + 1)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list gives null data, so the next button stays hidden.
        val data = if (items != null) items!![position] else null

        // 图
        Glide.with(holder.imageView.context).load(data?.image).into(holder.imageView)
        holder.imageView.setOnClickListener{ view -> onItemClick(data, holder, view) }

        // next button
        val displayButton = data != null && data.hasButton
        holder.nextButton.visibility = if (displayButton) View.VISIBLE else View.GONE
        holder.nextButton.setText(data?.titleForButton)
        // The position passed on is the one current when this row was bound.
        holder.nextButton.setOnClickListener{ view -> onNextClick(position, this@SplashWidgetAdapter, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with no parent drops the layout root's own layout parameters, so match-parent
        // sizing is set here by hand.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_splashwidget, null)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        return ViewHolder(view)
    }

    fun setItems(items: ArrayList<SplashUIData.ItemData>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nextButton: TextView
        val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.image_view)
            nextButton = itemView.findViewById(R.id.next_btn)
        }
    }
}

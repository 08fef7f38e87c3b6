/*
 * Binds a list of splash items to full-screen pages in a RecyclerView. For each position, Glide
 * loads the background image at screen size, center-cropped, and sets it as the item view's
 * background. Content whose path contains "json" plays as a looping Lottie animation read from
 * assets or a local file; other content is loaded by Glide into the same view. Every bind reports
 * a browse event carrying the position.
 */
package splash.ui

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cybelio.kmm.business.service.splash.model.SplashItem
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.widget.widget.lottie.SafeLottieAnimationView
import app.common2.AppContext
import app.device2.NavBarState
import java.io.File
import logging.Logger3
import app.attrs2.LayoutIds

public class SplashAdapter (private val items: MutableList<*>?,  private var clickListener: View.OnClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list yields zero pages.
     */
    override fun getItemCount(): Int = items?.size?:0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Elements must be SplashItem or null; a null item still binds, with null paths passed to
        // Glide and the non-animation branch taken.
        val splashItem = items?.get(position) as SplashItem?
        val context = holder.itemView.context
        // Screen width and height become the Glide override size, so the background is decoded at
        // screen dimensions.
        val imgSize =
            Size((NavBarState.getScreenWidth(context)), (NavBarState.getScreenHeight(context)))
        //背景图片
        Glide.with(context).asDrawable().override(imgSize.width, imgSize.height)
            .centerCrop()
            .load(splashItem?.backgroundImagePath)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setBackgroundDrawable(resource,transition);
                }
                // Nothing is reset here, so the view keeps its last background when the request is
                // cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
                fun setBackgroundDrawable(drawable: Drawable,transition: Transition<in Drawable>?) {
                    holder.itemView.setBackground(drawable)
                }

             }
             )
        // JSON content is a Lottie animation, read from assets or a local file
        if (splashItem != null && (splashItem.contentImagePath?.contains("json") == true)) {
            // Requires the item layout's root to be a SafeLottieAnimationView, or this cast
            // throws.
            val lottieAnimationView = holder.itemView as SafeLottieAnimationView
                lottieAnimationView.enableMergePathsForKitKatAndAbove(true)
                lottieAnimationView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                val imagePath = splashItem.contentImagePath
               val  pair = try {
                    if (imagePath?.startsWith("file:///android_asset") == true) {
                        val assetPath = imagePath.substringAfter("file:///android_asset/")
                       assetPath.let { ("cache_" + it) to (AppContext.application.assets.open(it)) }
                    } else {
                        // A missing file leaves pair null, so no animation starts.
                        File(imagePath).takeIf { it.exists() }?.let {
                            "cache_" + it.name to it.inputStream()
                        }
                    }
                } catch (e: Exception) {
                    Logger3.error("parse image error: $e")
                   null
                }
                pair?.let {
                    // The stream is paired with its "cache_"-prefixed key.
                    lottieAnimationView.setAnimation(it.second , it.first)
                    lottieAnimationView.setRepeatMode(ValueAnimator.RESTART)
                    lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE)
                    lottieAnimationView.playAnimation()

                }
        } else {
            // Non-animation content also goes into the Lottie view, scaled with fitCenter.
            Glide.with(context).load(splashItem?.contentImagePath).fitCenter()
                .into(holder.itemView as SafeLottieAnimationView)
        }

        // Reports on every bind, so a page scrolled back into view is reported again.
        LctMTAReporter("app_native.launch_page.launch_page").withVParam1(position.toString())
            .browse(
                "app_native.launch_page.launch_page"
            )
    }

    /**
     * Each page inflates item_splash without attaching it to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            LayoutIds.item_splash,parent, false)
        return SplashItemHolder(itemView)
    }


    /**
     * Adds nothing to the base holder; binding works on itemView directly.
     */
    public class SplashItemHolder(view: View): RecyclerView.ViewHolder(view){

    }
}

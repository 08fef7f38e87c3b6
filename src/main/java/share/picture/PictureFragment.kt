/*
 * Shows one picture inside a vertically scrolling, padded frame and lays it out according to the
 * picture's shape. The fragment rebuilds its PictureObject from JSON stored in its arguments. In
 * code, it builds a FrameLayout holding a ScrollView that holds an ImageView, then starts an image
 * load for the object's imgUrl. When the load returns, PictureLoadCallback picks padding and
 * gravity from the bitmap's height-to-width ratio, sizes the ImageView to the bitmap's pixel
 * dimensions and shows it. The callback keeps the two views it was given, so all layout work after
 * the load goes through them.
 */
package share.picture

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import app.system.ResultCallback
import app.util5.DimenUtils
import app.util5.ImageUtils
import com.google.gson.Gson
import com.tencent.fennovex.share.model.media.PictureObject

class PictureFragment() : Fragment() {

    // Kept in the arguments, so the panel's pager can restore its pages after a recreate.
    constructor(pictureObject: PictureObject) : this() {
        arguments = Bundle().apply { putString("pictureObject", Gson().toJson(pictureObject)) }
    }

    /**
     * Parsed on first access, which here is onCreateView; requireArguments throws if the fragment
     * was made with the no-argument constructor and never given arguments.
     */
    private val pictureObject: PictureObject by lazy { Gson().fromJson(requireArguments().getString("pictureObject"), PictureObject::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no host activity, no view is built and null is returned.
        val context = activity ?: return null
        val rootView = FrameLayout(context)
        val scrollView = ScrollView(context)
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        // Padding is set later by the callback; with clipToPadding off, content scrolls through
        // the padded area instead of being cut off at it.
        scrollView.clipToPadding = false
        scrollView.clipChildren = false
        scrollView.isVerticalScrollBarEnabled = false
        val scrollViewLayoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        scrollView.layoutParams = scrollViewLayoutParams
        // The margins are set after the params are assigned, which still takes effect because it
        // is the same object, read when the view is added below.
        scrollViewLayoutParams.topMargin = DimenUtils.dpToPx(2.5f)
        scrollViewLayoutParams.bottomMargin = DimenUtils.dpToPx(2.5f)
        rootView.addView(scrollView)
        val imageView = ImageView(context)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        scrollView.addView(imageView)
        // The load finishes later; until then the image view is empty and the scroll view has no
        // padding.
        ImageUtils.loadImage(context, pictureObject.imgUrl, PictureLoadCallback(scrollView, imageView))
        return rootView
    }

    companion object {

    }

    class PictureLoadCallback(private val scrollView: ScrollView, private val imageView: ImageView) : ResultCallback<Any?> {

        override fun onResult(success: Boolean, code: Int, message: String?, data: Any?) {
            // The loader must deliver a Bitmap or null; any other non-null type makes this cast
            // throw.
            showBitmap(success, code, message, data as Bitmap?)
        }

        /**
         * Only data decides the outcome: success, code and message are ignored, and a null bitmap
         * leaves the page blank.
         */
        fun showBitmap(success: Boolean, code: Int, message: String?, data: Bitmap?) {
            data?.let { bitmap ->
                // Padding and gravity depend on how tall the image is relative to its width
                val ratio = bitmap.height.toFloat() / bitmap.width
                // Worked example: 720x1800 gives 2.5, which reaches the 160/72 (about 2.22)
                // threshold, so the image is pinned to the top with 45 dp sides; 1000x1800 gives
                // 1.8, centered with no side padding; 1000x1500 gives exactly 1.5, which fails the
                // strict check and falls to the last branch with 30 dp sides.
                if (ratio >= 160f / 72f) {
                    scrollView.setPadding(
                        DimenUtils.dpToPx(45f),
                        DimenUtils.dpToPx(14f),
                        DimenUtils.dpToPx(45f),
                        DimenUtils.dpToPx(14f)
                    )
                    (scrollView.layoutParams as FrameLayout.LayoutParams).gravity =
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    (imageView.layoutParams as FrameLayout.LayoutParams).gravity =
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL
                } else if (ratio > 15f / 10f && ratio < 160f / 72f) {
                    scrollView.setPadding(
                        DimenUtils.dpToPx(0f),
                        DimenUtils.dpToPx(14f),
                        DimenUtils.dpToPx(0f),
                        DimenUtils.dpToPx(14f)
                    )
                    (scrollView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                    (imageView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                } else {
                    scrollView.setPadding(
                        DimenUtils.dpToPx(30f),
                        DimenUtils.dpToPx(14f),
                        DimenUtils.dpToPx(30f),
                        DimenUtils.dpToPx(14f)
                    )
                    (scrollView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                    (imageView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                }

                // The view takes the bitmap's raw pixel size, unscaled, so the scroll view scrolls
                // once that height plus padding exceeds its own height.
                imageView.layoutParams.width = bitmap.width
                imageView.layoutParams.height = bitmap.height
                imageView.setImageBitmap(bitmap)
            }
        }
    }
}

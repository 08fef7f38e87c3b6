package contracts

import android.widget.ImageView

/**
 * What a Kuikly page asks the image adapter to load: the source (an assets://, file://, http(s)
 * or data: address) and, when [needResize], the size and scale type to load it at.
 */
class ImageLoadOption(
    val src: String,
    val requestWidth: Int = 0,
    val requestHeight: Int = 0,
    val needResize: Boolean = false,
    val scaleType: ImageView.ScaleType? = null,
) {
    fun isAssets(): Boolean = src.startsWith("assets://")

    fun isFile(): Boolean = src.startsWith("file://")

    fun isWebUrl(): Boolean = src.startsWith("http://") || src.startsWith("https://")

    fun isBase64(): Boolean = src.startsWith("data:")
}

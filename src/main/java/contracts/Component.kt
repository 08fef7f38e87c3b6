package contracts

import android.view.View

/**
 * An animated-image view the Kuikly engine builds through a ComponentFactory: it loads a file,
 * plays and stops, reports the end of its animation and takes a loop count.
 */
interface Component {
    val view: View

    fun loadImage(filePath: String)

    fun startDrawing()

    fun stopDrawing()

    fun addAnimationListener(listener: AnimationEndListener)

    fun removeAnimationListener(listener: AnimationEndListener)

    fun setLoopCount(count: Int)
}

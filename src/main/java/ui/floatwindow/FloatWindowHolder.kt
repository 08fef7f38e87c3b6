/*
 * Holds a floating window's Player, optional parent container, x and y offsets, weakly held owner
 * and container view as read-only properties.
 */
package ui.floatwindow

import android.view.ViewGroup
import app.navigation2.Player
import com.tencent.fortuneplat.widget.base.page.helper.floatwindow.view.FloatWindowContainerView
import java.lang.ref.WeakReference

class FloatWindowHolder(

    val floatViewProvider: Player,

    val container: ViewGroup?,

    val offsetX: Int,

    val offsetY: Int,

    val ownerRef: WeakReference<*>?,

    val floatviewContainer: FloatWindowContainerView
)

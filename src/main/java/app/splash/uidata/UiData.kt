/*
 * Common contract for widget UI data that is serialised to JSON under a reported type.
 */
package app.splash.uidata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.cybelio.kmm.business.whatsnew.widget.uidata.IUIData")
sealed interface UiData {
    /**
     * A cleared item reports defaultType 0 in place of its origin type; for example, clearFlag
     * true with originType 5 gives 0.
     */
    val type: Int
        get() = if (clearFlag) defaultType else originType

    companion object {
        val defaultType = 0
    }

    var clearFlag : Boolean

    val mtaData: String?

    var originType : Int

    fun toJson() : String
}

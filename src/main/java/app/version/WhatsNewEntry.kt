package app.version

import com.cybelio.kmm.business.whatsnew.widget.WNId
import com.cybelio.kmm.business.whatsnew.widget.uidata.IUIData

/**
 * A view that shows a what's-new marker (red dot, icon, splash) for one id. WhatsNewManager keeps
 * the saved entries in a WhatsNewRegistry, which hands each data change to [updateUiData].
 */
interface WhatsNewEntry {
    /** The id that the entry shows the marker of. */
    val id: WNId

    fun wnId(): WNId = id

    /** Takes new marker data; a cleared entry has [IUIData.clearFlag] set. */
    fun updateUiData(uiData: IUIData)
}

/*
 * Serializable pairing of a WnId with UiData, plus a mutable map of optional integer extras keyed
 * by string.
 */
package whatsnew3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.splash.uidata.UiData

@Serializable
@SerialName("com.cybelio.kmm.business.whatsnew.widget.WNData")
class WnData(val wnId: WnId, val uiData: UiData, private val extraInfo: HashMap<String, Int?> = HashMap()) {

   /**
    * Overwrites any earlier value for the key; getExtra returns null for an absent key.
    */
   fun putExtra(key: String, value: Int) {
      extraInfo[key] = value
   }

   fun getExtra(key: String): Int? {
      return extraInfo[key]
   }
}

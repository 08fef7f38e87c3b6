/*
 * Builds the default splash screen description: a SplashUIData with three asset images,
 * page-control and skip-button settings. It also reduces that data to one concatenated string.
 * createDefaultData fills the object through the private addItem helper, and joinItemFields reads
 * the resulting items back.
 */
package splash

import com.cybelio.kmm.business.whatsnew.widget.uidata.SplashUIData
import splash.type.SplashTypeConfig
import splash.writeoff.WriteOffTypeConfig

abstract class SplashConfig {
    companion object {
        /**
         * Arguments are passed to ItemData by position, so their order must match that
         * constructor's parameters.
         */
        private fun addItem(
            data: ArrayList<SplashUIData.ItemData>,
            image: String,
            title: String,
            showButton: Boolean,
            jumpUrl: String
        ) {
            val item = SplashUIData.ItemData(
                image,
                title,
                showButton,
                jumpUrl
            )
            data.add(item)
        }

        fun createDefaultData(): SplashUIData {
            val uiData = SplashUIData()
            // Both types are read from their config objects on every call, so each result reflects
            // their current values.
            uiData.type = SplashTypeConfig.getType()
            uiData.writeOffType = WriteOffTypeConfig.getWriteOffType()
            uiData.appVersion = "999.999.999"

            uiData.items = arrayListOf()
            // The `!!` cannot fail here because the list was assigned just above; of the three
            // items, only the second has a non-empty jump URL.
            addItem(uiData.items!!, image = "file:///android_asset/splashimages/1080x1920px4.png", title = "button1", showButton = true, jumpUrl = "")
            addItem(uiData.items!!, image = "file:///android_asset/splashimages/1080x1920px5.png", title = "button2", showButton = true, jumpUrl = "https://www.baidu.com")
            addItem(uiData.items!!, image = "file:///android_asset/splashimages/1080x1920px6.png", title = "button3", showButton = true, jumpUrl = "")
            uiData.showPageControl = true

            uiData.supportAutoDismiss = false
            uiData.autoDismissTimeout = 30000L
            uiData.needsSkipButton = true
            uiData.titleForSkipButton = "跳过"

            return uiData
        }

        // Concatenates image, button title and jump URL of every item; falls back to a fixed key when empty
        fun joinItemFields(splashUIData: SplashUIData): String {
            // With one item whose image is "a", title "b" and jump URL "", the result is "ab".
            var param = ""
            splashUIData.items?.let {
                if (it.size > 0) {
                    for (data in it) {
                        param += data.image
                        param += data.titleForButton
                        param += data.jumpUrl
                    }
                }
            }

            // A null or empty item list leaves param empty, which selects the fixed fallback key.
            if (param.isNotEmpty()) {
                return param
            }

            return "hasInsertWNData"
        }
    }
}

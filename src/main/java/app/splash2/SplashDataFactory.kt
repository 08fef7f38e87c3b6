/*
 * Builds a fixed fallback splash model and derives one string from a splash model's buttons.
 * createDefaultSplash fills a SplashUIData with the current splash and write-off types, three
 * asset-image buttons and the skip-button settings; joinButtonFields flattens the button fields of
 * any such model into a single string.
 */
package app.splash2

import app.splash.uidata.SplashUIData
import splashtype.SplashTypeProvider
import whatsnew3.WnConstants

class SplashDataFactory {
    companion object {

        private fun ArrayList<SplashUIData.ItemData>.addButton(image: String, title: String, visible: Boolean, jumpUrl: String) {
            add(SplashUIData.ItemData(image, title, visible, jumpUrl))
        }

        fun createDefaultSplash(): SplashUIData {
            return SplashUIData().apply {
                originType = SplashTypeProvider.currentType()
                writeOffType = WnConstants.currentWriteOffType()
                appVersion = "999.999.999"
                items = arrayListOf<SplashUIData.ItemData>().also {
                    it.addButton("file:///android_asset/splashimages/1080x1920px4.png", "button1", true, "")
                    it.addButton("file:///android_asset/splashimages/1080x1920px5.png", "button2", true, "https://www.baidu.com")
                    it.addButton("file:///android_asset/splashimages/1080x1920px6.png", "button3", true, "")
                }
                canShow = true
                supportAutoDismiss = false
                // Thirty seconds in milliseconds: 30 * 1000 = 30000.
                autoDismissTimeout = 30 * 1000L
                needsSkipButton = true
                titleForSkipButton = "跳过"
            }
        }

        /**
         * Concatenates the image, title and jump URL of each item in order, so one item ("a.png",
         * "b", "") gives "a.pngb"; null items, an empty list or all-empty fields fall back to
         * "hasInsertWNData".
         */
        fun joinButtonFields(splashUIData: SplashUIData): String {
            return ((splashUIData.items?.let {
                var s = ""
                if (it.size > 0) {
                    for (item in it) {
                        s += item.image
                        s += item.titleForButton
                        s += item.jumpUrl
                    }
                }
                s
            }) ?: "").let {
                it.ifEmpty {
                    "hasInsertWNData"
                }
            }
        }
    }
}

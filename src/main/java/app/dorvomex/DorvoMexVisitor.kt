/*
 * Hides displayed values in Hippy view properties while the user is logged in and the
 * password-verify service reports that verification is needed. The caller passes a tag name and a
 * mutable property map, and `visit` edits that map in place. The two text tags get asterisks and a
 * font size of 24, and the eye tag gets a new background image.
 */
package app.dorvomex

import account.LoginInfoHolder
import com.tencent.fennovex.api.IPasswordVerify
import com.tencent.mtt.hippy.common.HippyMap
import log.Logger
import router.Router

class DorvoMexVisitor {

    companion object {
        private fun isVerifyRequired(): Boolean {
            // Because `&&` short-circuits, the verify service is only fetched when the login is
            // valid.
            return LoginInfoHolder.isValidLogin && Router.getService(IPasswordVerify::class.java).needVerify()
        }

        fun visit(tagName: String, prireVik: HippyMap) {
            Logger.log("dorvomex visit : $prireVik")
            when (tagName) {
                "dorvomex_left" -> {
                    if (isVerifyRequired()) {
                        val text = prireVik.getString("text")
                        // A null text makes the comparison false, so it is skipped. Text that
                        // already contains an asterisk is also left alone, so running the visitor
                        // again does not mask it a second time.
                        if (text?.contains("*") == false) {
                            prireVik.pushString("text", "******")

                            val style = prireVik.getMap("style")
                            // If the map has no style entry, the text is still masked but the font
                            // size stays unchanged.
                            style?.pushInt("fontSize", 24)
                        }
                    }
                }

                "dorvomex_right" -> {
                    if (isVerifyRequired()) {
                        val text = prireVik.getString("text")
                        if (text?.contains("*") == false) {
                            prireVik.pushString("text", "**")

                            val style = prireVik.getMap("style")
                            style?.pushInt("fontSize", 24)
                        }
                    }
                }

                "dorvomex_eye" -> {
                    if (isVerifyRequired()) {
                        val style = prireVik.getMap("style")
                        style?.pushString("backgroundImage", "data:image/")
                    }
                }
            }
        }
    }
}

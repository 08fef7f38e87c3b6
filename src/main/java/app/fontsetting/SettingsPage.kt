/*
 * Draws a page header and closes the page on back. The header's top padding follows the safe area,
 * and it holds a 44-high centred bold title with gradient text. A back image appears only while
 * backDisable is false, and tapping it closes the page through the router module. Title and
 * visibility are read from the SettingsPageState made by createState.
 */
package app.fontsetting

import com.tencent.kuikly.core.base.Direction
import app.dsl.Image
import app.dsl.Text
import app.dsl.View
import app.fensavio.BaseState
import app.fensavio.Color
import app.fensavio.ColorStop
import app.fensavio.FensaVioPageBase
import app.fensavio.ListContainer
import app.common3.RouterModule
import nav.vif

class SettingsPage : FensaVioPageBase() {

    override fun createInitializer(): ListContainer.() -> Unit = {
        View {
            attr {
                // Pushes the header below the safe-area inset.
                paddingTop(this@SettingsPage.getRenderManager().safeAreaTop())
                background(Color.transparent())
            }
            // 标题
            View {
                attr {
                    height(44f)
                    allCenter()
                }
                Text {
                    attr {
                        // Assumes getState returns the SettingsPageState from createState; any
                        // other type throws ClassCastException.
                        text((this@SettingsPage.getState() as SettingsPageState).title)
                        fontSize(17f)
                        fontWeightBold()
                        val startStyle = ColorStop(Color(0xFF23D3FDL), 0f)
                        val endStyle = ColorStop(Color(0xFFAD37FEL), 1f)
                        // The title text gets a top-to-bottom two-colour linear gradient.
                        backgroundLinearGradient(Direction.TO_BOTTOM, startStyle, endStyle)
                    }
                }
            }
            // backDisable 为 false 时显示返回图标
            vif({ !(this@SettingsPage.getState() as SettingsPageState).backDisable }) {
                Image {
                    attr {
                        // Top padding is status-bar height plus 12; the other sides use 12.
                        padding(getPager().getPageData().statusBarHeight() + 12f, 12f, 12f, 12f)
                        size(10f, 17f)
                        src("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAsAAAASBAMAAAB/WzlGAAAAElBMVEUAAAAAAAAAAAAAAAAAAAAAAADgKxmiAAAABXRSTlMAIN/PELVZAGcAAAAkSURBVAjXYwABQTDJqCQAooSCHUAcVROCHBiFECTMhVoEtRYA6UMHzQlOjQIAAAAASUVORK5CYII=")
                    }
                    // 事件监听
                    event {
                        // Looks up the router by the name KRRouterModule and casts it; a different
                        // module type there would throw.
                        click {
                            (getOwner().acquireModule("KRRouterModule") as RouterModule).closePage()
                        }
                    }
                }
            }
        }
    }

    override fun createState(): SettingsPageState = SettingsPageState()

    override fun createBaseState(): BaseState = BaseState()
}

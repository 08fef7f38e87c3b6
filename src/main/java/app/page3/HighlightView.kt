/*
 * Builds a touch highlight container whose layer color follows touches. Q0 runs the parent setup
 * and then, if highlightBgColor is set, registers touch-down and touch-up handlers that switch
 * highlightViewBgColor between that color and Color.c(). J1 returns the layout block, which reads
 * that field and the attributes through ctx, with the highlight and overlay blocks present only
 * when their attributes allow. The image comes before the text.
 */
package app.page3

import app.observable.a
import com.tencent.kuikly.core.base.Color
import app.dsl.a
import app.fensavio.a1_2
import app.fensavio.c0_2
import app.fensavio.r0_2
import nav.g

/**
 * Touch highlight container: a background layer that changes color while touched,
 * plus an optional overlay, image and text.
 */
class HighlightView : c0_2<HighlightViewAttr, TouchEventBinder>() {

    // current color of the highlight layer, switched by the touch events
    private var highlightViewBgColor: Color by a(am.d_2.a(), Color.c())

    override fun J1(): a1_2.() -> Unit {
        // Inside the nested builder lambdas, this refers to each block's receiver, so the view
        // itself is kept as ctx.
        val ctx = this
        return {
            Q0 {
                u1()
                m1()
            }
            // The same null check in Q0 decides whether touch handlers exist, so the layer and its
            // handlers come together.
            if (ctx.m0().highlightBgColor != null) {
                // Color.c() is what touch-up restores, so this check is false at rest and true
                // after touch-down, unless highlightBgColor itself equals Color.c().
                g({ ctx.highlightViewBgColor != Color.c() }) {
                    a {
                        Q0 {
                            q0()
                            u0(ctx.highlightViewBgColor)
                        }
                    }
                }
            }
            if (ctx.m0().hasOverlay) {
                // An overlayScale of 0f fails this check, so nothing inside it is built at zero
                // scale.
                g({ ctx.m0().overlayScale != 0f }) {
                    a {
                        Q0 {
                            val overlayColor = ctx.m0().overlayColor
                            if (overlayColor != null) {
                                u0(overlayColor)
                            }
                            q0()
                            a(null, r0_2(ctx.m0().overlayScale, 1f), null, ll.g(0f, 0f), null)
                        }
                    }
                }
            }
            val imageAttr = ctx.m0().imageAttr
            if (imageAttr != null) {
                a {
                    Q0(imageAttr)
                }
            }
            val textAttr = ctx.m0().textAttr
            if (textAttr != null) {
                a {
                    // leave a gap between the image and the text
                    if (ctx.m0().imageAttr != null) {
                        t0().N0(5f)
                    }
                    Q0(textAttr)
                }
            }
        }
    }

    override fun Q0(init: Any.() -> Unit) {
        super.Q0(init)
        // The color is read after super.Q0(init) returns; when it is null, no handlers are added
        // and highlightViewBgColor is never switched.
        val highlightBgColor = m0().highlightBgColor
        if (highlightBgColor != null) {
            k0 {
                addTouchDownHandler {
                    highlightViewBgColor = highlightBgColor
                }
                addTouchUpHandler {
                    highlightViewBgColor = Color.c()
                }
            }
        }
    }

    override fun d0(): HighlightViewAttr = HighlightViewAttr()

    override fun e0(): TouchEventBinder = TouchEventBinder()
}

/*
 * Renders one list row: a round badge with the item's label, a column with its title and an
 * optional description, and a button on the right whose click calls the item's onClick callback.
 * Each instance picks a random base color when it is constructed and derives a pale border color
 * from it. Both colors are read when the layout in V0 is built, so each row gets its own color
 * pair. The texts and the callback are read through P() inside the layout lambdas.
 */
package com.tencent.shareui.pages.demo

import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import listitem.ListItemAttr
import listitem.ListLoopDirectives
import xf.e_2
import xf.g_2
import xf.j_2
import xg.a0_2
import xg.d_2
import yf.b_2

class ListItemView : ComposeView<ListItemAttr, j_2>() {

    /**
     * Picked once per instance. It must stay declared above borderColor, whose initializer reads
     * it.
     */
    private val baseColor = createRandomColor()
    private val borderColor = invertColor(baseColor)

    // Pale tint of the color: each channel moves 7/8 of the way to white, alpha fully opaque
    private fun invertColor(color: g_2): g_2 {
        // Works on the bitwise complement of the number parsed from toString(), so each channel's
        // distance to white is shifted right by 3 and then complemented back. For example, red
        // 0x40 has distance 0xBF, which becomes 0x17, giving 0xFF - 0x17 = 0xE8.
        val num = color.toString().toLong().inv()
        return g_2(
            (0xff0000L and ((num and 0xff0000L) shr 19 shl 16).inv()) + 0xff000000L +
                    (0xff00L and ((num and 0xff00L) shr 11 shl 8).inv()) +
                    (((num and 0xffL) shr 3 shl 0).inv() and 0xffL)
        )
    }

    private fun createRandomColor() : g_2 {
        // nextInt() can be negative, so the remainder lies in -127..127 and m, the target channel
        // sum, falls in 257..511.
        val m = 384 + ListLoopDirectives.random().nextInt() % 128
        var r = ListLoopDirectives.random().nextInt(0, 999999)
        var g = ListLoopDirectives.random().nextInt(0, 999999)
        var b = ListLoopDirectives.random().nextInt(0, 999999)
        // Only the first smallest channel is cut to two thirds, which deepens the hue. With ties,
        // the earlier channel in r, g, b order wins.
        if (r <= g && r <= b) {
            r = r * 2 / 3
        } else if (g <= r && g <= b) {
            g = g * 2 / 3
        } else if (b <= r && b <= g) {
            b = b * 2 / 3
        }
        // Example with m = 384: r, g, b = 300000, 600000, 900000 become 200000, 600000, 900000
        // with sum 1700000, giving 45, 135 and 203.
        val sum = r + g + b
        // Products stay below about 511 million, so Int arithmetic does not overflow. The cap
        // keeps each channel within one byte.
        r = Math.min(r * m / sum, 255)
        g = Math.min(g * m / sum, 255)
        b = Math.min(b * m / sum, 255)
        // Packs an opaque ARGB value: alpha in the top byte, then red, green and blue.
        val color = 0xFF000000L + r * 65536L + g * 256L + b * 1L
        return g_2(color)
    }


    override fun V0(): ViewContainer<*, *>.() -> Unit {
        return {
            attr {
                overflow()
            }

            // Size 32 with radius 16 makes a circle outlined in the base color, which holds the
            // label.
            d_2.a(this) {
                attr {
                    size(32f, 32f)
                    marginRight(16f)
                    borderColor(borderColor)
                    border(
                        e_2(2f, BorderStyle.SOLID, baseColor)
                    )
                    borderRadius(16f)
                    allCenter()
                }
                a0_2.a(this) {
                    attr {
                        fontSize(18f)
                        textAlignCenter()
                        color(baseColor)
                        text(this@ListItemView.P().item.label)
                    }
                }
            }

            d_2.a(this) {
                attr {
                    // flex(1f) lets the text column take the space left between the badge and the
                    // button.
                    flex(1f)
                    b_2.a_2.a(this, 15f, 0f, 15f, 0f, 10, null)
                    height(32f)
                    flexDirectionColumn()
                }
                a0_2.a(this) {
                    attr {
                        text(this@ListItemView.P().item.title)
                        fontSize(14f)
                        color(0xFF000000L)
                    }
                }
                a0_2.a(this) {
                    attr {
                        marginTop(2f)
                        // When showDescription is false, an empty string keeps the text node in
                        // place but shows nothing.
                        text(
                            if (this@ListItemView.P().item.showDescription) this@ListItemView.P().item.description else ""
                        )
                        fontSize(12f)
                        color(0xFF9F9F9FL)
                        lines(2)
                    }
                }
            }
            d_2.a(this) {
                attr {
                    alignItemsEnd()
                    justifyContentCenter()
                    alignSelfCenter()
                    paddingRight(10f)
                    marginLeft(10f)
                }
                yg.b_2.a(this) {
                    attr {
                        padding(5f, 10f, 5f, 10f)
                        borderRadius(4f)
                        borderColor(baseColor)
                        titleAttr {
                            text("执行用例")
                            fontSize(15f)
                            color(borderColor)
                        }
                    }

                    event {
                        // The click forwards straight to onClick with no arguments.
                        click {
                            this@ListItemView.P().onClick.invoke()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new instance on each call.
     */
    override fun J(): ListItemAttr {
        return ListItemAttr()
    }

    override fun K(): j_2 {
        return j_2()
    }

    companion object
}

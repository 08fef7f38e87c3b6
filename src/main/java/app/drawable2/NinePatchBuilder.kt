/*
 * Builds a NinePatchDrawable from a bitmap by writing the nine-patch chunk by hand. Callers chain
 * addHorizontalStretch and addVerticalStretch, which append centred stretch bounds to xDivs and
 * yDivs. They then call toDrawable, which serialises the chunk and wraps it with the bitmap in a
 * NinePatch.
 */
package app.drawable2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NinePatchBuilder(private val resources: Resources, private val bitmap: Bitmap) {
  private val width: Int = bitmap.width
  private val height: Int = bitmap.height
  private val xDivs: MutableList<Int> = mutableListOf()
  private val yDivs: MutableList<Int> = mutableListOf()

  private fun buildChunk(): ByteArray {
    // An axis with no stretch gets the single range 0 to its full size. These defaults stay in the
    // lists, so later builds reuse them.
    if (xDivs.isEmpty()) {
      xDivs.add(0)
      xDivs.add(width)
    }
    if (yDivs.isEmpty()) {
      yDivs.add(0)
      yDivs.add(height)
    }
    // 9-patch chunk 格式
    val buffer = ByteBuffer.allocate(chunkSize() * 4).order(ByteOrder.nativeOrder())
    // chunkSize is read only after the defaults are added. For example, two divs per axis gives
    // 2+8+2+9 = 21 ints, an 84-byte buffer.
    buffer.put(1)
    buffer.put(xDivs.size.toByte())
    buffer.put(yDivs.size.toByte())
    buffer.put(9) // number of colors
    // offsets and paddings, all zero
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)
    buffer.putInt(0)

    for (i in xDivs) buffer.putInt(i)
    for (i in yDivs) buffer.putInt(i)

    // 9 个颜色都写 1
    for (i in 0 until 9) {
      buffer.putInt(1)
    }
    return buffer.array()
  }

  private fun buildNinePatch(): NinePatch {
    return NinePatch(bitmap, buildChunk(), null)
  }

  private fun chunkSize(): Int {
    // chunk 的 int 个数：头部、偏移与 padding 共 8 个，加上 xDivs、yDivs 和 9 个颜色
    return xDivs.size + 8 + yDivs.size + 9
  }

  /**
   * For width 100 and stretch 20, start is 40 and the div pair is 40, 60. Each call appends
   * another pair rather than replacing the last.
   */
  fun addHorizontalStretch(stretch: Int): NinePatchBuilder {
    // 在中间加拉伸区域
    val start = (width - stretch) / 2
    xDivs.add(start)
    xDivs.add(start + stretch)
    return this
  }

  fun addVerticalStretch(stretch: Int): NinePatchBuilder {
    val start = (height - stretch) / 2
    yDivs.add(start)
    yDivs.add(start + stretch)
    return this
  }

  fun toDrawable(): NinePatchDrawable {
    return NinePatchDrawable(resources, buildNinePatch())
  }

  companion object BuilderCompanion {}
}

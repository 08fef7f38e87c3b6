/*
 * Colour helpers on packed ARGB ints: a heuristic darkness test on the RGB bytes that ignores
 * alpha, and per-channel linear blending of two colours.
 */
package app.util3

import logging.Logger3

object ColorUtils {

  /**
   * 判断颜色是否为深色
   * @param color 颜色值
   * @return 是否为深色
   */
  fun isDarkColor(color: Int): Boolean {
    // 提取 RGB 分量并归一化到 0~1 范围
    val r = ((color shr 16) and 0xFF) / 255.0f
    val g = ((color shr 8) and 0xFF) / 255.0f
    val b = (color and 0xFF) / 255.0f

    // Example: 0xFF336699 gives r 0.2, g 0.4, b 0.6. The sum 1.2 is under 1.35, so the first
    // branch returns true.
    val logMsg = "r = $r, g = $g, b = $b"
    Logger3.debug(logMsg)

    // 判断颜色是否为深色
    when {
      // 如果三个分量的平均值低于 0.45 则颜色为深色
      r + g + b < 3 * 0.45F -> return true
      // 如果红色分量低于 0.45 且绿色或蓝色分量高于 0.55 则颜色为深色
      r < 0.45F && (g > 0.55F || b > 0.55F) -> return true
      // 如果绿色分量低于 0.45 且红色或蓝色分量高于 0.55 则颜色为深色
      g < 0.45F && (r > 0.55F || b > 0.55F) -> return true
      // 如果蓝色分量低于 0.45 且红色或绿色分量高于 0.55 则颜色为深色
      b < 0.45F && (r > 0.55F || g > 0.55F) -> return true
      // 其他情况则颜色为浅色
      else -> return false
    }
  }

  fun blendColors(alpha:Float,color1:Int,color2:Int):Int{
    // 从颜色中提取ARGB分量
    val a1 = (color1 shr 24) and 0xFF
    val r1 = (color1 shr 16) and 0xFF
    val g1 = (color1 shr 8) and 0xFF
    val b1 = (color1) and 0xFF

    val a2 = (color2 shr 24) and 0xFF
    val r2 = (color2 shr 16) and 0xFF
    val g2 = (color2 shr 8) and 0xFF
    val b2 = (color2) and 0xFF

    // 计算插值后的ARGB分量
    val a = a1 + ((a2 - a1) * alpha).toInt()
    val r = r1 + ((r2 - r1) * alpha).toInt()
    val g = g1 + ((g2 - g1) * alpha).toInt()
    val b = b1 + ((b2 - b1) * alpha).toInt()

    // 组合插值后的ARGB分量到一个整数中
    return a shl 24 or (r shl 16) or (g shl 8) or b
  }

}

/*
 * Draws a wrapped drawable rotated about the centre of its bounds, advancing the angle on a timer.
 * startRotation sets running and schedules tick through the Drawable callback. Each tick adds
 * rotationStep, invalidates and reschedules itself, and stopRotation clears running and
 * unschedules it. The Animatable start and stop do nothing, so only those two methods drive it.
 */
package app.drawable2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

class RotatingDrawable(private val imageDrawable: Drawable) : Drawable(), Animatable {
  private var running: Boolean = false
  private var rotation: Float = 0f
  private var frameDelay: Long = 70 // ms
  private var rotationStep: Float = 30f // degrees

  private val tick = Runnable { advance(this) }

  private fun scheduleTick() {
    scheduleSelf(tick, SystemClock.uptimeMillis() + frameDelay)
  }

  companion object {
    private fun advance(c: RotatingDrawable) {
      // A tick already queued when stopRotation runs returns here without rescheduling.
      if (!c.running)
        return

      c.rotation += c.rotationStep
      // With a 30-degree step the angle runs 30 to 330, then 360 exceeds 330 and resets to 0:
      // twelve frames, about 840 ms per turn.
      if (c.rotation > 360f - c.rotationStep) {
        c.rotation = 0f
      }
      c.invalidateSelf()
      c.scheduleTick()
    }
  }

  fun startRotation() {
    if (!running) {
      running = true
      scheduleTick()
    }
  }

  fun stopRotation() {
    running = false
    unscheduleSelf(tick)
  }

  override fun draw(canvas: Canvas) {
    val bounds = imageDrawable.bounds
    // Restoring to this count keeps the rotation from affecting later drawing on the same canvas.
    val saveCount = canvas.save()
    val width = bounds.right - bounds.left
    val height = bounds.bottom - bounds.top

    canvas.rotate(rotation, bounds.left + width / 2f, bounds.top + height / 2f)
    imageDrawable.draw(canvas)
    canvas.restoreToCount(saveCount)
  }

  /**
   * draw reads the inner drawable's bounds, so both overloads copy them across.
   */
  override fun setBounds(bounds: Rect) {
    super.setBounds(bounds)
    imageDrawable.bounds = bounds
  }

  override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
    super.setBounds(left, top, right, bottom)
    imageDrawable.setBounds(left, top, right, bottom)
  }

  override fun setAlpha(alpha: Int) {
    // 可实现透明传递
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    // 可实现颜色滤镜传递
  }

  override fun getOpacity(): Int = 0

  override fun start() {}

  override fun stop() {}

  override fun isRunning(): Boolean = running
}

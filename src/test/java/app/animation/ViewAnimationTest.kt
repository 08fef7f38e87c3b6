/*
 * Drives ViewAnimation and TransformEvaluator on a 100×40 red view under Robolectric. The paused
 * main looper is advanced by hand so that each animation runs to its end inside the test.
 */
package app.animation

import android.graphics.Color
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.util.ViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewAnimationTest {
    private fun view(): View = View(RuntimeEnvironment.getApplication()).apply {
        layout(0, 0, 100, 40)
        setBackgroundColor(Color.RED)
    }

    @Test
    fun timedAnimationFadesAndRecoloursTheView() {
        val view = view()
        // mode 0 (timed), linear, 0.3 s
        val animation = ViewAnimation("0 0 0.3 0 0", view, null)
        animation.setFinalValue("opacity", 0.25f)
        animation.setFinalValue("backgroundColor", "#0000FF")
        var finished = false
        // The listener's second argument says whether the animation was cancelled, so finished
        // becomes true only on a normal end.
        animation.setCompletionListener { _, cancelled, _, _ -> finished = !cancelled }
        animation.start()
        assertTrue(animation.isRunning())

        // 600 ms is twice the 0.3 s duration, enough for the animation to end and call its
        // listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        assertEquals(0.25f, view.alpha, 0.001f)
        // "#0000FF" parses to Color.BLUE, so the background went from red to blue.
        assertEquals(Color.BLUE, ViewHelper.getBackgroundColor(view))
        assertTrue(finished)
    }

    @Test
    fun springAnimationMovesTheViewToItsTransform() {
        val view = view()
        // mode 1 (spring), damping 0.7; transform: no rotation, scale 2, moved half its width
        val animation = ViewAnimation("1 0 0.3 0.7 0", view, null)
        animation.setFinalValue("transform", "0|2 2|0.5 0|0.5 0.5")
        var finished = false
        animation.setCompletionListener { _, cancelled, _, _ -> finished = !cancelled }
        animation.start()

        // Three seconds of looper time let the spring settle within the tolerances below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(2f, view.scaleX, 0.01f)
        // The move 0.5 is a fraction of the 100 px width, giving 50 px. The pivot 0.5 of the 40 px
        // height gives 20 px.
        assertEquals(50f, view.translationX, 0.5f)
        assertEquals(20f, view.pivotY, 0.01f)
        assertTrue(finished)
    }

    @Test
    fun transformStepCarriesTheTargetSkew() {
        val view = view()
        // skew segment "30 10": halfway from the view (no skew) gives 15 and 5
        val end = TransformState("0|1 1|0 0|0 0|30 10", view)
        val step = TransformEvaluator(view).evaluate(0.5f, view.toTransformState(), end)

        assertEquals(15f, step.getSkewX()!!, 0.01f)
        assertEquals(5f, step.getSkewY()!!, 0.01f)
    }
}

/*
 * Builds a page whose only child is a slider with value 0.25 and an onValueChanged handler. It
 * then fires events on the slider and checks the handler receives 0.5, then 0 for an event with no
 * value. It also checks that setValue rejects 1.5.
 */
package app.slider

import app.fensavio.ListContainer
import base.PageBase
import base.PageData
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SliderViewTest {
    @Test
    fun aDraggedSliderHandsItsValueToThePage() {
        val moved = ArrayList<Float>()
        val page = object : PageBase() {
            override fun createInitializer(): ListContainer.() -> Unit = {
                slider {
                    attr { setValue(0.25f) }
                    event { onValueChanged { moved.add(it.value) } }
                }
            }
        }
        page.create("slider-1", PageData())
        // single() fails if the initializer added anything besides the slider.
        val slider = page.getChildren().single() as SliderViewImpl
        assertEquals(0.25f, slider.getState().getAttr("value"))

        slider.getEvent().fireEvent("onValueChanged", JSONObject("{\"value\":0.5}"))
        slider.getEvent().fireEvent("onValueChanged", JSONObject("{}")) // no value reads as 0
        assertEquals(listOf(0.5f, 0f), moved)
        assertThrows(IllegalArgumentException::class.java) { SliderView().setValue(1.5f) }
        page.destroy()
    }
}

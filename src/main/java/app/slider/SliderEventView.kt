/*
 * Lets callers subscribe to slider touch-down, touch-up and value-change events by name. Each
 * registered lambda first turns the raw event payload into a typed params object, then passes it
 * to the caller's handler; touch down and touch up share SliderTouchParams.
 */
package app.slider

import app.krevent.NodeAdapter

class SliderEventView : NodeAdapter() {
    fun onTouchDown(handler: (SliderTouchParams) -> Unit) {
        addEventHandler("onTouchDown", { params -> dispatchTouchDown(handler, params) })
    }

    fun onTouchUp(handler: (SliderTouchParams) -> Unit) {
        addEventHandler("onTouchUp", { params -> dispatchTouchUp(handler, params) })
    }

    fun onValueChanged(handler: (SliderValueChangedParams) -> Unit) {
        addEventHandler("onValueChanged", { params -> dispatchValueChanged(handler, params) })
    }

    companion object {
        private fun dispatchTouchDown(handler: (SliderTouchParams) -> Unit, rawEvent: Any?) {
            handler.invoke(SliderTouchParams.parse(rawEvent))
        }

        private fun dispatchTouchUp(handler: (SliderTouchParams) -> Unit, rawEvent: Any?) {
            handler.invoke(SliderTouchParams.parse(rawEvent))
        }

        private fun dispatchValueChanged(handler: (SliderValueChangedParams) -> Unit, rawEvent: Any?) {
            handler.invoke(SliderValueChangedParams.parse(rawEvent))
        }
    }
}

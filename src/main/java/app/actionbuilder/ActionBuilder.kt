/*
 * Collects optional event handlers through a configuration block. configure creates a fresh
 * Actions, passes it to the block, whose on* calls store the handlers, and then publishes it as
 * builder. The property setters are private, so handlers can only be set through the on* methods,
 * and any handler that is never registered stays null.
 */
package app.actionbuilder

import app.callbacks.ClickHandler
import app.callbacks.ResultCallback
import app.callbacks.ResultCallback2

class ActionBuilder {
    /**
     * Reading this before the first configure call throws UninitializedPropertyAccessException.
     */
    lateinit var builder: Actions

    inner class Actions {
        var clickHandler: ClickHandler? = null
            private set
        var showAction: ResultCallback? = null
            private set
        var hideAction: ResultCallback? = null
            private set
        var backAction: (() -> Unit)? = null
            private set
        var errorAction: ResultCallback2? = null
            private set
        var successAction: ResultCallback2? = null
            private set
        var dismissAction: ResultCallback? = null
            private set

        fun onClick(action: ClickHandler) {
            clickHandler = action
        }

        fun onBack(action: () -> Unit) {
            backAction = action
        }

        fun onSuccess(action: ResultCallback2) {
            successAction = action
        }

        fun onDismiss(action: ResultCallback) {
            dismissAction = action
        }

        fun onHide(action: ResultCallback) {
            hideAction = action
        }

        fun onShow(action: ResultCallback) {
            showAction = action
        }

        fun onError(action: ResultCallback2) {
            errorAction = action
        }
    }

    fun configure(block: ResultCallback) {
        val actions = Actions()
        block.invoke(actions)
        // This is assigned only after the block finishes, so builder never exposes a half-filled
        // Actions. If the block throws, the previous builder is kept, and each later configure
        // discards all earlier handlers.
        builder = actions
    }
}

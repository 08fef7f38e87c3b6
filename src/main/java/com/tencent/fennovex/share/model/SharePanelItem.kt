/*
 * Describes one share-panel entry as a scene name plus a map of options.
 */
package com.tencent.fennovex.share.model

import androidx.annotation.Keep

@Keep
data class SharePanelItem(var scene: String, var config: Map<String, Any?>) {

    /**
     * As an enum lookup, valueOf throws IllegalArgumentException when scene matches no constant
     * name exactly.
     */
    fun shareScene() = ShareScene.valueOf(scene)

    /**
     * A missing or null entry gives true; otherwise only "true", ignoring case, gives true, so
     * "TRUE" is true and "yes" false.
     */
    fun useDefaultAction(): Boolean {
        return config["useDefaultAction"]?.let {
            "true".equals(it.toString(),true)
        } ?: true
    }

    override fun toString(): String {
        return "${scene}: [${config}]"
    }
}

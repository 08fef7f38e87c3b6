/*
 * Registers one MusicLogicCallback with MusicLogicRegistry on the first init() call; later calls
 * return early. The callback owns a single MusicActionListener and pings it on each activation.
 */
package com.tencent.luggage.jsapi.audio

import com.tencent.mm.plugin.music.logic.MusicActionListener
import com.tencent.mm.plugin.music.logic.MusicLogicCallback
import com.tencent.mm.plugin.music.logic.MusicLogicRegistry

object MusicLogicInitializer {

    private var initialized = false

    @JvmStatic
    @Synchronized
    fun init() {
        // init is synchronized, so the check and the set of initialized cannot interleave across
        // threads.
        if (initialized) {
            return
        }
        initialized = true
        MusicLogicRegistry.register(object : MusicLogicCallback {

            private val musicActionListener = MusicActionListener()

            override fun isSupported(process: Int): Boolean {
                // Every process id except 7 is reported as supported.
                return process != 7
            }

            override fun onActive() {
                musicActionListener.alive()
            }
        })
    }
}

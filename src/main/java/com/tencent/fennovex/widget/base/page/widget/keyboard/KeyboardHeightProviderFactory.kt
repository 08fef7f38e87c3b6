package com.tencent.fennovex.widget.base.page.widget.keyboard

import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import listeners.PageSwitchListener
import logging.Logger2
import logging.LoggerFactory
import storage.ResultFactory

/**
 * Factory class for creating the appropriate keyboard height provider based on Android version
 * and the configured provider type
 */
object KeyboardHeightProviderFactory {
    private val logger: Logger2 by lazy { LoggerFactory.getLogger("keyboard.provider.factory") }
    
    /**
     * Create the appropriate keyboard height provider based on Android version and the configured provider type
     */
    fun create(
        activity: FragmentActivity,
        parentView: View,
        listener: PageSwitchListener?,
        fullScreen: Boolean
    ): BaseKeyboardHeightProvider {
        // "windowInsets" or "legacy" forces a provider. Any other stored value, including the
        // "auto" default, chooses by SDK level.
        val providerType = ResultFactory.FACTORY.getStorage().getString("KEYBOARD_HEIGHT_PROVIDER_TYPE", "auto")
        
        // In auto mode, API 30 (R) and above gets the WindowInsets provider and older devices get
        // the legacy one.
        val useWindowInsets = when {
            providerType == "windowInsets" -> true
            providerType == "legacy" -> false
            else -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.R // API level 30
        }
        
        return createProvider(activity, parentView, listener, fullScreen, useWindowInsets)
    }
    
    /**
     * Create a specific provider type
     */
    fun createProvider(
        activity: FragmentActivity,
        parentView: View,
        listener: PageSwitchListener?,
        fullScreen: Boolean,
        useWindowInsets: Boolean
    ): BaseKeyboardHeightProvider {
        // Ignores the stored setting; the caller decides the implementation directly.
        return if (useWindowInsets) {
            logger.d("Creating WindowInsetsKeyboardHeightProvider")
            WindowInsetsKeyboardHeightProvider(activity, parentView, listener, fullScreen)
        } else {
            logger.d("Creating Legacy KeyboardHeightProvider")
            LegacyKeyboardHeightProvider(activity, parentView, listener, fullScreen)
        }
    }
}

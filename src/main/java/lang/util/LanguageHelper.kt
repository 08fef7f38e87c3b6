/*
 * Looks up a localized string for a module and key through the located language service. The
 * receiver text is passed as the default, and it is also returned when the lookup yields null or
 * throws.
 */
package lang.util

import com.tencent.fennovex.api.ILanguageService
import logging.Logger3
import router2.ServiceLocator

inline fun String.getLocalizedString(moduleName:String,key:String):String{
    return try {
        val languageService = ServiceLocator.getService(ILanguageService::class.java)
        languageService.getString(moduleName,key,this) ?: this
    }  catch(e: Throwable) {
        Logger3.error("$this.getConfigStr error: ${e}")
        this
    }
}

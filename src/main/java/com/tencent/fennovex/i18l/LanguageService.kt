/*
 * Builds language modules from configuration and answers lookups against them. init asks the
 * config service for one string per entry in MODULES, passes it to that module class's
 * single-String constructor by reflection, and stores the result in moduleMap under the same key.
 * getString and getModuleInstance both hand the stored module to ModuleGuard.check. After that,
 * getString returns the caller's default and getModuleInstance returns null.
 */
package com.tencent.fennovex.i18l

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.baseservice_impl.BaseService
import com.tencent.fennovex.api.ILanguageService
import com.tencent.fennovex.config_impl.IConfigService
import guard.ModuleGuard
import guidetips.InAppGuideTipsModule
import lang.LanguageModule
import logging.Logger3
import router2.ServiceLocator
import kotlin.reflect.KClass

@Route(path = "/language/service/language")
class LanguageService : BaseService(), ILanguageService {

    private val MODULES: Map<String, KClass<InAppGuideTipsModule>> = mapOf(
        "inAppGuideTips" to InAppGuideTipsModule::class,
    )

    private val moduleMap = mutableMapOf<String, LanguageModule>()

    override fun init(context: Context?) {
        val configService = ServiceLocator.getService(IConfigService::class.java)
        MODULES.forEach { (key, value) ->
            try {
                val config = configService.getString(key, "")
                // A missing String constructor, or a constructor that throws, is caught below.
                // That key is then absent from moduleMap while the other entries still load.
                moduleMap[key] = value.java.getConstructor(String::class.java).newInstance(config)
            } catch (err: Throwable) {
                Logger3.error("parseConfig [$key] error: $err")
            }
        }
    }

    override fun getString(moduleName: String, key: String, default: String): String {
        getModuleInstance(moduleName)
        return default
    }

    override fun getModuleInstance(moduleName: String): LanguageModule? {
        ModuleGuard.check(moduleMap[moduleName])
        return null
    }
}

/*
 * ARouter provider for localized strings, looked up per language module by key with a caller-given
 * default.
 */
package com.tencent.fennovex.api

import com.alibaba.android.arouter.facade.template.IProvider
import lang.LanguageModule

interface ILanguageService : IProvider {
    fun getModuleInstance(moduleName: String): LanguageModule?
    fun getString(moduleName: String, key: String, defValue: String): String?
}

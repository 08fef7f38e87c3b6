/*
 * Wraps the whitelist status in a Kotlin observable property that forwards every assigned value to
 * the loader's listener, with no comparison to the previous value.
 */
package com.tencent.aegis.core.http

import com.tencent.aegis.core.http.WhitelistLoader.WhiteListStatus
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WhiteListStatusObservable(private val loader: WhitelistLoader,
                                initialValue: WhiteListStatus) :
        ObservableProperty<WhiteListStatus>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: WhiteListStatus, newValue: WhiteListStatus) {
            loader.listener.invoke(newValue)
    }
}

package com.tencent.fennovex.config_impl.talbelor

import com.tencent.mmkv.MMKV
import com.tencent.raft.standard.storage.IRStorage
import configcore.DependencyInjector

/** The remote-config client's own store: one MMKV file per storage name. */
class TalbelorStorage(name: String) : IRStorage {
    private val kv: MMKV = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE)

    override fun lock() {}

    override fun unlock() {}

    override fun remove(key: String) {
        kv.remove(key)
    }

    override fun allKeys(): Array<String> = kv.all.keys.toTypedArray()

    override fun getString(key: String, defValue: String?): String? = kv.getString(key, defValue)

    override fun putString(key: String, value: String): Boolean {
        kv.putString(key, value)
        return true
    }

    class Factory : DependencyInjector.StorageFactory {
        override fun createIRStorage(name: String): IRStorage = TalbelorStorage(name)
    }
}

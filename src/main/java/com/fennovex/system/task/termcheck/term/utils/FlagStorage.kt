package com.fennovex.system.task.termcheck.term.utils

import android.content.Context
import com.tencent.mmkv.MMKV
import app.config.ConfigCenter

class FlagStorage(context: Context) {
    // 存放flag的文件
    private val preferenceName: String

    /**
     * 读取保存的标志位的布尔值。
     * @param key 要读取的标志位的Key。
     * @param defaultValue 默认值，如果这个Key不存在时返回这个布尔值。
     * @return 与Key对应的布尔值。
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Reads and writes go through ConfigCenter.getInstance(). A missing key yields defaultValue.
        return ConfigCenter.getInstance().getBoolean(key, defaultValue)
    }

    /**
     * 保存单个标志位，用布尔值表示是否启用。
     * @param key 保存的键值对的Key。
     * @param value 要保存的布尔值
     */
    fun putBoolean(key: String, value: Boolean) {
        ConfigCenter.getInstance().putBoolean(key, value)
    }

    /**
     * 构造函数，初始化MMKV及默认存放文件名。
     */
    init {
        // MMKV is initialised each time a FlagStorage is constructed, using the given context.
        MMKV.initialize(context)
        preferenceName = "coresystem_sharepreference"
    }
}

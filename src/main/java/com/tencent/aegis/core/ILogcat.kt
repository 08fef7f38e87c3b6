/*
 * Three-level logging interface, plus replaceable global instances that drop every message by
 * default.
 */
package com.tencent.aegis.core

interface ILogcat {
    fun i(tag: String, msg: String)

    fun e(tag: String, msg: String)

    fun d(tag: String, msg: String)
}

// 默认实现不输出任何日志
var debugLogcat: ILogcat = object : ILogcat {
    override fun i(tag: String, msg: String) {
    }

    override fun e(tag: String, msg: String) {
    }

    override fun d(tag: String, msg: String) {
    }
}

/**
 * Starts as the same silent object as debugLogcat.
 */
var defaultLogcat: ILogcat = debugLogcat

/*
 * Reads an environment flag once from the key-value store and answers environment questions from
 * it. isProd checks for "0", and getEnvironmentKey picks one of two fixed strings.
 */
package com.tencent.fennovex

import storage.ResultFactory

/**
 * @Description 环境配置
 */


object EnvironmentManager {
    private val preHosts =
        mapOf(
            "www.portal-a.example" to "pre.portal-a.example",
            "www.portal-b.example" to "pre.portal-b.example",
            "[^%2F\\W]\\w+\\.checkout-c\\.example" to "apreview.checkout-c.example"
        )

    private val uatHosts =
        mapOf(
            "www.portal-a.example" to "uat.portal-a.example",
            "www.portal-b.example" to "uat.portal-b.example"
        )

    /**
     * Lazy, so the store is read only on first access and later changes to env_preview are not
     * seen in this process; "0" is passed as the default.
     */
    val environment: String by lazy {
        ResultFactory.FACTORY.getStore().getString2("env_preview", "0")!!
    }

    @JvmStatic
    fun normalizeUrl(url: String): String {
        return url
    }

    @JvmStatic
    fun isProd() = environment == "0"

    /**
     * The value "2" selects the first string; any other value, including "0", selects the second.
     */
    @JvmStatic
    fun getEnvironmentKey() = when (environment) {
        "2" -> {
            "MDQ5NWRlNjVmNDkxZTAwYWQzNGI2ZGNlZjhjMWEwOWIzZTJhMzY2OWUwNTdlYTczZTg5Yzc2" +
                    "YzIyNDllNDk1MWFkNTk2YjRkNzg2MDYxMWVkYzJmYjg1YTJlODkxM2I4Yzg5OGE1ODFiNjI3" +
                    "OWZhNjdmMjgyMTJiNGNlZTBlMTExYQ"
        }
        else -> {
            "MDRkNDVhYWNlYTMwMzliM2VlNGIxZTlhOTkyYmJjNDE0YzA0NDNlNzdmZjljM2FkZWZlYzJl" +
                    "ZTNiYmJhZGNkNmQ3ZTQyMzY5OTZiMTA1NDJhNjhiNWQyYmM3MTg0ZTUyYmQ1YTc1ZGRjMTU0" +
                    "ZTlmYTI4ODQ0OWIyNmM2ZTdiNTk4YwAA"
        }
    }

}

/*
 * Shared constants: image extensions, scene values that each carry a string code, and serializable
 * audit outcomes.
 */
package com.cybelio.kmm.kcos

import kotlinx.serialization.Serializable

object CosConstants {
    /**
     * Entries are all lowercase.
     */
    val imageExtensions = "png,jpeg,jpg,gif,bmp,webp".split(",")

    @Serializable
    enum class SCENES(val value: String){
        HEAD("cont_headImg"),//头像
        SUBJECT("cont_subjectImg"),//主题图
        LLM("fuapl_llm"),//模型相关场景
        COMMON("cont_common"),
    }


    @Serializable
    enum class AUDITING_RESULT{
        PASS,REJECT,UNKNOWN
    }
}

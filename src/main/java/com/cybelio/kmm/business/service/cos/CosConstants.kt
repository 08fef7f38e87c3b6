/*
 * Enumerates scene identifiers, each entry holding its wire string.
 */
package com.cybelio.kmm.business.service.cos

class CosConstants {
  enum class SCENES(val value: String) {
    HEAD("cont_headImg"),
    SUBJECT("cont_subjectImg"),
    LLM("fuapl_llm"), // LLM资源标识
    COMMON("cont_common"); // 通用资源标识
  }
}

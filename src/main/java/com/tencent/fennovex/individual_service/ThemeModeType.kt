package com.tencent.fennovex.individual_service

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal-based mappings.
 */
enum class ThemeModeType {
    FOLLOW_SYSTEM,  // 跟随系统
    LIGHT,          // 浅色模式
    DARK;           // 深色模式
}

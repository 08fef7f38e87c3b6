package com.tencent.fennovex.base;

/**
 * 展示场景
 */
public enum ShowScene {
    // 独立页/弹层 Activity
    Activity,
    // 独立页/嵌入页 Fragment
    Fragment,
    // Web页面onPageStarted时
    WebViewPageStart,
    // Web弹窗的时候
    WebViewShow,
    // 应用从后台切换到前台时展示
    Foreground,
}

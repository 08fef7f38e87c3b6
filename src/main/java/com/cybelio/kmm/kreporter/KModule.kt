/*
 * Names the reporting modules; each constant carries a private string that matches its own name,
 * except datareport, whose string is dataReport, so converting names back to constants needs care
 * there.
 */
package com.cybelio.kmm.kreporter

enum class KModule(private val _name: String) {
    launch("launch"),
    login("login"),
    gesturePassword("gesturePassword"),
    securityCenter("securityCenter"),
    configuration("configuration"),
    webview("webview"),
    evvivo("evvivo"),
    jsbridge("jsbridge"),
    jssdk("jssdk"),
    base("base"),
    wx("wx"),
    push("push"),
    business("business"),
    asa("asa"),
    datareport("dataReport"),
    router("router"),
    live("live"),
    setting("setting"),
    whatsnew("whatsnew"),
    attribution("attribution"),
    messageCenter("messageCenter"),
    bbx("bbx"),
    monitor("monitor"),
    tabbar("tabbar"),
    upgrade("upgrade"),
    cos("cos"),
    kmm("kmm"),
}

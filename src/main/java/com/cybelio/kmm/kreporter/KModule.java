/*
 * Enumerates named modules, each carrying a string key. Every key equals its constant's name
 * except datareport, whose key is dataReport. The entries field is filled once from values() when
 * the enum class initializes.
 */
package com.cybelio.kmm.kreporter;

import kotlin.enums.a_2;

public enum KModule {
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
    bbx("bbx");

    private static final aq.a_2 entries;
    private final String key;

    KModule(String key) {
        this.key = key;
    }

    static {
        entries = a_2.a(values());
    }
}

/*
 * Enumerates named app folders, each paired with the lowercase directory name that getDirName
 * returns.
 */
package com.tencent.fennovex.storage_impl.manager.file;

public enum Folder {
    XLOG("xlog"),
    XLOG_CACHE("xlog_cache"),
    MINI_PROGRAM("mini_program"),
    BUGLY_TOMB("bugly_tomb"),
    CONFIG("config"),
    FILE("file"),
    CACHE("cache"),
    TEST("test");

    private final String dirName;

    Folder(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return this.dirName;
    }
}

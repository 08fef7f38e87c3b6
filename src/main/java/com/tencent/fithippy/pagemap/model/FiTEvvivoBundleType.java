package com.tencent.fithippy.pagemap.model;

/**
 * Source a Evvivo bundle is read from; the item's from field holds one.
 */
public enum FiTEvvivoBundleType {
    ASSETS, //从本地assets中读取
    FILE,   //从file中读取
    CLOUD
}

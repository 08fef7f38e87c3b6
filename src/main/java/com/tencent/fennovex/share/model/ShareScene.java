package com.tencent.fennovex.share.model;

import androidx.annotation.Keep;

import enumlist.EnumValueList;

import kotlin.enums.a_2;

/**
 * 分享场景
 */
@Keep
public enum ShareScene {
    appMessage, //好友分享
    timeline, //朋友圈分享
    generatePicture, //截屏分享
    picturePanel, //预览图面板分享
    savePicture, //保存图片分享
    addShortcut, //添加微信快捷方式分享
    ;
    private static final EnumValueList<ShareScene> entries = a_2.a(values());

    public static EnumValueList<ShareScene> getEntries() {
        return entries;
    }
}

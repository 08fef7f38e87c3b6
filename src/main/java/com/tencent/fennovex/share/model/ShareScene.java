package com.tencent.fennovex.share.model;

import androidx.annotation.Keep;

import com.tencent.fennovex.wxbase.IWXBaseService;

import java.util.Map;

import kotlin.Pair;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function2;
import router2.ServiceLocator;

/**
 * 分享场景
 */
@Keep
public enum ShareScene {
    appMessage(ShareScene1.INSTANCE, ShareType.link, "app.share3.WxShareHandler", true), //好友分享
    timeline(ShareScene2.INSTANCE, ShareType.link, "app.share3.WxShareHandler", true), //朋友圈分享
    generatePicture(ShareScene3.INSTANCE, null, "app.share3.LogShareHandler", false), //截屏分享
    picturePanel(ShareScene4.INSTANCE, null, "app.share3.PictureShareHandler", false), //预览图面板分享
    savePicture(ShareScene5.INSTANCE, null, "com.tencent.fennovex.share.operater.OperatorSavePic", false), //保存图片分享
    addShortcut(ShareScene6.INSTANCE, null, "com.tencent.fennovex.share.operater.OperatorAddShortcut", false), //添加微信快捷方式分享
    customAction(ShareScene7.INSTANCE, null, "app.share3.LogShareHandler", false),
    refresh(ShareScene8.INSTANCE, null, "app.share3.RefreshShareHandler", false),
    copyLink(ShareScene9.INSTANCE, null, "com.tencent.fennovex.share.operater.OperatorCopylink", false),
    systemShare(ShareScene10.INSTANCE, null, "com.tencent.fennovex.share.operater.OperatorSysShare", false),
    xiaohongshu(ShareScene11.INSTANCE, ShareType.picture, null, false),
    douyin(ShareScene12.INSTANCE, ShareType.picture, "com.tencent.fennovex.share.operater.OperatorDouYin", false),
    feedback(ShareScene13.INSTANCE, null, "com.tencent.fennovex.share.operater.OperatorLinkJump", false),
    deepseek(ShareScene14.INSTANCE, null, "com.tencent.fennovex.share.operater.OperatorDeepSeek", false),
    discussion(ShareScene15.INSTANCE, null, "com.tencent.fennovex.share.operater.OperatorLinkJump", false),
    wxGroup(ShareScene16.INSTANCE, ShareType.link, "app.share3.WxShareHandler", true),
    ;
    private static final EnumEntries<ShareScene> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ShareScene> getEntries() {
        return entries;
    }

    /** Parameter check of the scene: (share type, page config) -> (passed, message). */
    private final Function2 checker;
    /** Type used when the config names none. */
    public final ShareType defaultType;
    /** Class of the action run on a tap; named, not linked, as some live in other parts. */
    private final String operaterClass;
    private final boolean needsWx;
    /** Only customAction keeps more than one item of its scene in a panel. */
    public final boolean multiple;
    private ShareAction operater;

    ShareScene(Function2 checker, ShareType defaultType,
               String operaterClass, boolean needsWx) {
        this.checker = checker;
        this.defaultType = defaultType;
        this.operaterClass = operaterClass;
        this.needsWx = needsWx;
        this.multiple = "customAction".equals(name());
    }

    /** Checks the page's config for this scene, with the type the config names or the default. */
    public Pair<Boolean, String> check(Map config) {
        Object type = config != null ? config.get("type") : null;
        ShareType shareType = defaultType;
        if (type != null) {
            try {
                shareType = ShareType.valueOf(type.toString());
            } catch (IllegalArgumentException e) {
                shareType = null;
            }
        }
        return (Pair<Boolean, String>) checker.invoke(shareType, config);
    }

    /** Messenger scenes need the messenger app; the rest are always offered. */
    public boolean available() {
        return !needsWx || ServiceLocator.get(IWXBaseService.class).isWxAppInstalled();
    }

    /** The scene's share action, or null when it has none or its class isn't in the app. */
    public synchronized ShareAction getOperater() {
        if (operater == null && operaterClass != null) {
            try {
                operater = (ShareAction) Class.forName(operaterClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return operater;
    }
}

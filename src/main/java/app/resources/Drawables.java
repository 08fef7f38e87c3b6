/*
 * Gives camel-case names to drawable ids, and each field holds the R.drawable id of the file with
 * the same words in snake case.
 */
package app.resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class Drawables {
    public static final int generatePictureIcon = R.drawable.generate_picture_icon;
    public static final int menuIcon = R.drawable.menu_icon;
    public static final int momentIcon = R.drawable.moment_icon;
    public static final int picturePanelIcon = R.drawable.picture_panel_icon;
    public static final int savePictureIcon = R.drawable.save_picture_icon;
    public static final int shareSavePicture = R.drawable.share_save_picture;
    /**
     * shareTimeline, shareWechatFriend and shareSavePicture point at different files than
     * momentIcon, wechatFriendIcon and savePictureIcon, so changing one set leaves the other as it
     * was.
     */
    public static final int shareTimeline = R.drawable.share_timeline;
    public static final int shareWechatFriend = R.drawable.share_wechat_friend;
    public static final int wechatFriendIcon = R.drawable.wechat_friend_icon;
}

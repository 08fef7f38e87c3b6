/*
 * Holds one literal resource id and one copied from R.color.camera_tips_background.
 */
package app.res2;

public abstract class StyleIds {
    public static int style = 2131100035;
    public static int tipsBackground = com.tencent.fennovex.R.color.camera_tips_background;
}

/*
 * Drawable resource ids for icons, kept as non-final static ints so each use reads the field at
 * run time.
 */
package app.res2;

public abstract class DrawableIds {
    public static int iconBack = 2131231185;
    public static int iconClose = 2131231283;
    public static int iconDownload = 2131231286;
    public static int iconNext = 2131231292;
    public static int iconPause = 2131231293;
    public static int iconPlay = 2131231294;
    public static int iconPrev = 2131231321;
    public static int iconShare = 2131231324;
}

/*
 * Layout resource ids kept as non-final statics; since they are not compile-time constants, each
 * use reads the field at run time and they can be reassigned.
 */
package app.res2;

public abstract class LayoutIds {
    public static int layoutDialog = 2131427642;
    public static int layoutEmpty = 2131427643;
    public static int layoutFooter = 2131427644;
    public static int layoutHeader = 2131427645;
    public static int layoutItem = 2131427668;
    public static int layoutList = 2131427669;
    public static int layoutOverlay = 2131427811;
    public static int layoutPlayer = 2131428164;
    public static int layoutPreview = 2131428834;
    public static int layoutToolbar = 2131429157;
}

/*
 * Holds seven int values in public static fields that are not final, so other code may reassign
 * them and reads see the current value.
 */
package app.resids;

public abstract class ResIdsGroupB {

    public static int resIdF = 2131427773;

    public static int resIdG = 2131427792;

    public static int resIdH = 2131427816;

    public static int resIdI = 2131427831;

    public static int resIdJ = 2131427832;

    public static int resIdK = 2131428540;

    public static int resIdL = 2131428966;
}

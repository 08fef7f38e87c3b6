/*
 * Holds two int values in public static fields that are not final.
 */
package app.resids;

public abstract class ResIdsGroupC {

    public static int resIdM = 2131624096;

    public static int resIdN = 2131624429;
}

/*
 * Holds five int values in public static fields that are not final, so any code may reassign them.
 */
package app.resids;

public abstract class ResIdsGroupA {

    public static int resIdA = 2131231177;

    public static int resIdB = 2131231178;

    public static int resIdC = 2131231179;

    public static int resIdD = 2131231296;

    public static int resIdE = 2131231297;
}

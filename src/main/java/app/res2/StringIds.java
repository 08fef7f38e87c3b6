/*
 * Two string resource ids held as non-final static ints.
 */
package app.res2;

public abstract class StringIds {
    public static int stringHint = 2131624057;
    public static int stringTitle = 2131624163;
}

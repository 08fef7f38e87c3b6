/*
 * Declares an abstract holder whose static initialize method has an empty body.
 */
package app.helper;

public abstract class EmptyHelper {
    public static void initialize() {
    }
}

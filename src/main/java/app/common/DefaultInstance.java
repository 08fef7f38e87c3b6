/*
 * Holds the one shared TimeTracer instance; the private constructor allows no other.
 */
package app.common;

public final class DefaultInstance extends TimeTracer {
    public static final DefaultInstance INSTANCE = new DefaultInstance();

    private DefaultInstance() {}
}

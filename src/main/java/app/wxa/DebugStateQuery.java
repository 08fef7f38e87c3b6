/*
 * Two checks reporting the local-debug flag and the debug-mode flag.
 */
package app.wxa;

public interface DebugStateQuery {
    boolean isLocalDebugEnabled();

    boolean isDebugMode();
}

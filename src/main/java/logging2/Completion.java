/*
 * Single-method callback invoked through onComplete with no arguments.
 */
package logging2;

public interface Completion {

    void onComplete();
}

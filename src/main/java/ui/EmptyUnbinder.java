/*
 * Shared do-nothing Unbinder for bindings with nothing to release.
 */
package ui;

import butterknife.Unbinder;

public final class EmptyUnbinder implements Unbinder {
    public static final EmptyUnbinder INSTANCE = new EmptyUnbinder();

    @Override
    public void unbind() {
    }
}

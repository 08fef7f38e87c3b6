/*
 * Declares an empty final class with no members or behaviour.
 */
package com.tencent.fennovex.password.gesturelock;

public final class GestureLockHolderA {
}

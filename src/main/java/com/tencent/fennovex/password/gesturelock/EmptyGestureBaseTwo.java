/*
 * Empty abstract type with no members or behavior.
 */
package com.tencent.fennovex.password.gesturelock;

public abstract class EmptyGestureBaseTwo {
}

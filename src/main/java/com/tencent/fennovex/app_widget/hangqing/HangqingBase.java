/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.tencent.fennovex.app_widget.hangqing;

abstract public class HangqingBase {
}

/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.tencent.fennovex.app_widget.debt_weather;

abstract public class DebtWeatherBase {
}

/*
 * Weather states that pick widget backgrounds and icons; the constant names must match the
 * server's weather values exactly.
 */
package com.tencent.fennovex.app_widget.debt_weather

enum class DeptWeatherEnum(private val description: String) {
    SUNNY("晴"),
    OVERCAST("阴"),
    RAINY("雨"),
    CLOUDY("多云")
}

/*
 * Reads the device location from cached last-known fixes only, never requesting a new one, and
 * turns it into a map for the bridge. getLocation requires GPS or network to be enabled. It tries
 * the network provider's fix first, then the most accurate fix among enabled providers.
 * toLocationMap reports GCJ-02 coordinates when type is "gcj02" and raw ones otherwise.
 * getErrorMessage explains a null result.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.content.Context
import android.location.Location
import android.location.LocationManager
import coord.CoordConverter

internal class LocationHelper(val context: Context, private val type: String) {

    /**
     * Created on first use and shared by the lookups below.
     */
    private val mLocationManager by lazy {
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     *  get the "best" available last known location
     */
    fun getBestLastKnownLocation(): Location? {
        val locationProviders = mLocationManager.getProviders(true)

        var bestLocation: Location? = null

        for (provider in locationProviders) {
            val location = mLocationManager.getLastKnownLocation(provider) ?: continue
            // Location.accuracy is a radius, so the smaller value wins. Providers without a cached
            // fix are skipped, and the result stays null if none has one.
            if (bestLocation == null || location.accuracy < (bestLocation).accuracy){
                bestLocation = location
            }
        }
        return bestLocation
    }

    fun getLocation(): Location? {
        var location: Location? = null
        if (isLocationEnabled()) {
            location = getNetworkLocation()
            if (location == null) {
                location = getBestLastKnownLocation()
            }
        }
        return location
    }

    fun toLocationMap(): Map<String, Any?>? {
        getLocation()?.run {
            // The conversion runs on every call, but its result is used only when type is "gcj02".
            val gcj02Coord = CoordConverter.convert(latitude, longitude)

            return mapOf(
                "latitude" to if(type == "gcj02") gcj02Coord.first else latitude,
                "longitude" to if(type == "gcj02") gcj02Coord.second else longitude,
                "speed" to speed,
                "accuracy" to accuracy,
                "altitude" to altitude,
                "verticalAccuracy" to 0,
                "horizontalAccuracy" to 0
            )
        }
        return null
    }

    /**
     * Meant to follow a null from getLocation: when services are enabled, the null means no cached
     * fix exists.
     */
    fun getErrorMessage(): String =
        if (isLocationEnabled()) "no last known location" else "location service disabled"

    /**
     * Check whether the location services are enabled.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or network being enabled is enough; other providers are not checked.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Get the last known location using the network provider.
     */
    fun getNetworkLocation(): Location? {
        return if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } else null
    }
}

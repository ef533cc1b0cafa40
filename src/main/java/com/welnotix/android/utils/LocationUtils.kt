/*
 * Turns a cloudapi Location into a short label based on its distance from the device position
 * stored in GlobalModule. The label is "5km内", a kilometre figure, "同城" or the city name, with
 * "么么星球" as the fallback. Distances come from getDistance, a haversine formula on a spherical
 * earth.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.data.Location
import com.welnotix.android.modules.global.GlobalModule

import java.math.BigDecimal
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object LocationUtils {
    /**
     * Earth's equatorial radius in kilometres, so the haversine result comes out in km before it
     * is scaled to metres.
     */
    private const val EARTH_RADIUS = 6378.137

    private fun rad(d: Double): Double {
        return d * PI / 180.0
    }

    fun getDistance(
        latA: Double,
        lonA: Double,
        latB: Double,
        lonB: Double
    ): Double {
        val radLat1: Double = rad(latA)
        val radLat2: Double = rad(latB)
        val a = radLat1 - radLat2
        val b = rad(lonA) - rad(lonB)
        // Haversine central angle in radians: 2·asin(√(sin²(Δlat/2) + cos lat1·cos
        // lat2·sin²(Δlon/2))).
        var s = 2 * asin(
            sqrt(
                Math.pow(
                    sin(a / 2),
                    2.0
                ) + cos(
                    radLat1
                ) * cos(radLat2) * Math.pow(sin(b / 2), 2.0)
            )
        )
        s *= EARTH_RADIUS
        // Rounds to four decimals of a kilometre, so after ×1000 the metre value has 0.1 m
        // resolution.
        s = Math.round(s * 10000.0) / 10000.0
        s *= 1000
        return s
    }

    fun getLocationDetail(location: Location?): String {
        if (location == null)
            return "么么星球"
        val locLat = location.latitude
        val locLon = location.longitude
        // Without a stored device position or city no distance can be computed, so only the
        // target's city is shown.
        if (GlobalModule.LOCATION_LAT == 0.0 || GlobalModule.LOCATION_LON == 0.0 || GlobalModule.LOCATION_CITY.isNullOrEmpty())
            return if (location.city.isNullOrEmpty()) "么么星球" else location.city
        if (locLat != null && locLon != null) {
            val distance = getDistance(locLat, locLon, GlobalModule.LOCATION_LAT.toDouble(), GlobalModule.LOCATION_LON.toDouble())
            // Distances are in metres. For example, 12345 m becomes 12.345 km, is rounded HALF_UP
            // to one decimal and shows as "12.3km". Anything from 20 km up switches to city
            // matching.
            return if (distance < 5000) {
                "5km内"
            } else if (distance >= 5000 && distance < 20000) {
                "${(BigDecimal(distance / 1000).setScale(1,BigDecimal.ROUND_HALF_UP).toDouble().toString())}km"
            } else {
                val targetCity = location.city
                if (targetCity.isNullOrEmpty()) "么么星球"
                else {
                    // This is a substring test on the device city, so a shorter target city name
                    // contained in it also counts as "同城".
                    if (GlobalModule.LOCATION_CITY.contains(targetCity))
                        "同城"
                    else location.city
                }
            }
        }
        // Reached when the target has a null latitude or longitude.
        return location.city ?: "么么星球"
    }

}

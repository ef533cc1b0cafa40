/*
 * Reads key=value pairs from a URL's query and fragment into an Android Bundle, and checks whether
 * a string can stand in a URI query; parseUrlParameter passes each part through
 * decodeUrlParameter.
 */
package com.welnotix.android.wxapi.shareutils

import android.os.Bundle
import com.welnotix.android.sdk.lib.util.LogUtils
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import kotlin.jvm.JvmStatic

object UrlUtil {

    fun parseUrlParameter(url: String): Bundle {
        try {
            val _url = URL(url)
            val _params = decodeUrlParameter(_url.query)
            // Fragment pairs are added last, so a key present in both parts takes its fragment
            // value.
            _params.putAll(decodeUrlParameter(_url.ref))
            return _params
        } catch (e: MalformedURLException) {
            // A malformed URL yields an empty Bundle instead of an exception.
            return Bundle()
        } catch (e: IllegalArgumentException) {
            return Bundle()
        }

    }

    fun decodeUrlParameter(s: String?): Bundle {
        val params = Bundle()

        if (s != null) {
            for (param in s.split("&".toRegex()).dropLastWhile { it.isEmpty() }) {
                val keyValue = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // "a=" splits to just ["a"] and is skipped; "a=b=c" keeps only "b".
                if (keyValue.size > 1) {
                    params.putString(URLDecoder.decode(keyValue[0]), URLDecoder.decode(keyValue[1]))
                }

            }
        }
        return params
    }

    // Checks whether the value can be used as a query parameter of a valid URI
    @JvmStatic
    fun checkParameter(value: String): Boolean {
        try {
            // A space or other illegal character makes the URI constructor throw.
            URI("http://www.site.example?test=$value")
        } catch (e: Exception) {
            LogUtils.e(e)
            return false
        }
        return true
    }

}

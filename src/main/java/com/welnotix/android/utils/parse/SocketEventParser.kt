/*
 * Contract for classes that take a socket action and report whether they handled it.
 */
package com.welnotix.android.utils.parse

import org.json.JSONObject

interface SocketEventParser {

    fun eventParser(action: String, msgObject: JSONObject): Boolean

}

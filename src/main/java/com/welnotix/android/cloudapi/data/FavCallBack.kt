/*
 * Mutable holder pairing a star id, defaulting to 0, with an action string.
 */
package com.welnotix.android.cloudapi.data

class FavCallBack {
    var starId = 0L
    var callBackAction = ""
}

/*
 * Serializable wrapper carrying one boolean status flag for the top action bar.
 */
package com.welnotix.android.hybrid.data

import java.io.Serializable

data class ShowTopActBarData(
    var status: Boolean
) : Serializable

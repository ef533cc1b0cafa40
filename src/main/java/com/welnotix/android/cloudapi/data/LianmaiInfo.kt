/*
 * Pairs a session id and type code with its pull URLs; handleLianMaiAgree is false in Kotlin calls
 * that leave it out.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class LianmaiInfo(
        val v_type: Int,
        val lian_mai_id: String,
        val pull_urls: LianMaiUrl,
        val handleLianMaiAgree: Boolean = false
) : Serializable

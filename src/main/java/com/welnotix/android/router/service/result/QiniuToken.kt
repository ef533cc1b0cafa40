package com.welnotix.android.router.service.result

import java.io.Serializable

/**
 * 七牛token
 */
data class QiniuToken(
    var pic_domain: String = "",
    var file: String = "",
    var token: String = ""
) : Serializable

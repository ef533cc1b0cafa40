/*
 * Holds one banner's image URL and click URL, and is Serializable so it can be put into a Bundle
 * or Intent.
 */
package com.welnotix.android.router.service.result

import java.io.Serializable

data class Banner(
    //banner图片及跳转地址
    var pic_url:String,
    var click_url:String
): Serializable{

}

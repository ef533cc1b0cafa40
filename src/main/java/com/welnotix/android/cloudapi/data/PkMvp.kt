/*
 * One user's id, nickname, picture, coin count and SupportStar list.
 */
package com.welnotix.android.cloudapi.data

data class PkMvp(var uid: Long, var nick_name: String, var pic: String, var coin: Long, var support: List<SupportStar>)

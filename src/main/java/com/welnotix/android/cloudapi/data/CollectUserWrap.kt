/*
 * Room id and notify user data, plus two new-user flags mapped from differently named JSON keys.
 */
package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

data class CollectUserWrap(@SerializedName("is_24_hr_new_user") var newUser:Boolean,@SerializedName("is_super_new_user")var superNewUser:Boolean,var roomId:String, var user:Message.FollowMessageModel.NotifyData)

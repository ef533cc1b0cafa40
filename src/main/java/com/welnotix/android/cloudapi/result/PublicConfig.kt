/*
 * Carries the is_private_chat_white_list flag from JSON as a Serializable value.
 */
package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PublicConfig(@SerializedName("is_private_chat_white_list") var privateChat:Boolean):Serializable {
}

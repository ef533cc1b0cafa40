/*
 * Status, type and remaining count, returned as a serializable BaseResult.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

import java.io.Serializable

data class PerformingInfo(var status:Int,var type:String,var remain:Int) : BaseResult(),Serializable

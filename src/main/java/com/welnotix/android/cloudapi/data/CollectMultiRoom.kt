/*
 * Pairs an action string with the CollectUserWrap payload it applies to.
 */
package com.welnotix.android.cloudapi.data

data class CollectMultiRoom(var action:String,var data:CollectUserWrap)

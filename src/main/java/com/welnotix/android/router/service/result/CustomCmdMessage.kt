/*
 * Pairs a command action with its data string, both non-null, and is Serializable for passing in
 * Intents or Bundles.
 */
package com.welnotix.android.router.service.result

import java.io.Serializable

data class CustomCmdMessage(
    var action:String, var data:String
):Serializable{
}

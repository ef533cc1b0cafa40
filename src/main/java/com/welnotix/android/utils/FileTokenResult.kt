/*
 * Holds the upload-token response: within data, the upload token, the domain prefix and the
 * server-assigned file name, each mapped from JSON.
 */
package com.welnotix.android.utils

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

class FileTokenResult : BaseResult() {
  var data:QiniuToken =  FileTokenResult.QiniuToken()
  class QiniuToken : Serializable {
    var token: String = ""
      @SerializedName("pic_domain") var picDomain: String = ""
    @SerializedName("file") var fileName: String = ""
  }
}

/*
 * Receives the authentication outcome; launch calls exactly one method per result.
 */
package com.welnotix.android.utils

import cn.wh.auth.bean.AuthData

interface CNAuthResultCallback {

    fun onSuccess(authData: AuthData)

    fun onFail(resultCode: CNAuthManager.ResultCode, desc: String)
}

/*
 * Decides from a user-info result whether to show the bio-verify count warning dialog or to run
 * the next step straight away.
 */
package com.welnotix.android.utils

import android.content.Context

import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.utils.cache.UserCache
import kotlin.jvm.internal.Ref

/**
 *    生物认证次数
 */
internal class BioVerifyCountDialogCallback(
    private val next: () -> Unit,
    private val context: Context) : (UserInfoResult?) -> Unit {
    override fun invoke(result: UserInfoResult?) {
        // Uses the cached user info when the result or its data is null. That fallback throws if
        // no user is cached.
        val bioVerify = result?.data?.isLiveBioVerify?:UserCache.userInfo!!.isLiveBioVerify

        val bioVerifyNum = result?.data?.bioVerifyNum?:UserCache.userInfo!!.bioVerifyNum
        if(bioVerify){
            //1.已开启生物认证，先提示用户
            UserWarningHelper.checkStarWaring(LiveUtilsShowBioVerifyCountDialog11(context, Ref.IntRef().apply { element = bioVerifyNum }), false)
        }else{
            //2.没有生物认证
            next()
        }
    }
}

/*
 * Gives RetrofitManager a shortcut that builds UploadServices against APIConfig.getAPIHost(), a
 * different base than the one the main page service uses.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.uploadService(): UploadServices {
    return RetrofitManager.getApiService(APIConfig.getAPIHost(), UploadServices::class.java)
}

package com.welnotix.android.framework.support.upyun

import com.welnotix.android.utils.FileUpLoader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Uploads a file and waits for the result, for callers that already run off the main thread
 * (AsyncTask.doInBackground). The upload goes through FileUpLoader, which fetches its upload token
 * with the signed-in user's headers, so the access token argument is not sent again here.
 * Returns the uploaded file's URL, or "" when the upload failed or did not finish in time.
 */
object SyncUploadUtils {

    private const val TIMEOUT_SECONDS = 120L

    @JvmStatic
    fun uploadGroupAudio(accessToken: String?, filePath: String?): String = upload(filePath)

    @JvmStatic
    fun uploadVideo(accessToken: String?, filePath: String?): String = upload(filePath)

    private fun upload(filePath: String?): String {
        if (filePath.isNullOrEmpty()) {
            return ""
        }
        val done = CountDownLatch(1)
        var url = ""
        FileUpLoader.uploadFile(filePath, { uploaded ->
            url = uploaded
            done.countDown()
        }, {
            done.countDown()
        })
        done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        return url
    }
}

/*
 * Starts the device's camera app once, recording into a new .mp4 under ShowConfig's storage
 * folder, and waits for its result. The chosen path is kept in the saved state. If the activity is
 * recreated while the camera app is in front, onCreate then skips a second launch, and
 * onActivityResult still knows which file to check. Only a non-empty file returned with RESULT_OK
 * is handed back to the caller.
 */
package com.welnotix.android.activity.mobile.show

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.welnotix.android.utils.constant.ShowConfig
import java.io.File

/**
 * Records the star application's video through the device's camera app into the data folder, and
 * hands its path back as result code 200 with "video_path_key" (what ApplyStarDetailActivity
 * reads). A cancelled or failed recording finishes with RESULT_CANCELED.
 */
class RecordVideoActivity : Activity() {

    private var videoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored path means a capture was already started for this activity, so no new intent
        // is sent.
        videoPath = savedInstanceState?.getString(KEY_VIDEO_PATH)
        if (videoPath == null) {
            // The current time in milliseconds keeps the files of successive attempts apart.
            val file = File(ShowConfig.getStorageDir(), "apply_star_${System.currentTimeMillis()}.mp4")
            videoPath = file.absolutePath
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            try {
                startActivityForResult(intent, REQUEST_CODE_RECORD)
            } catch (e: Exception) {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_VIDEO_PATH, videoPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_RECORD) {
            return
        }
        val path = videoPath
        // A camera app can answer RESULT_OK without writing the file; length() is 0 for a missing
        // or empty file, so no empty path is passed back.
        if (resultCode == RESULT_OK && path != null && File(path).length() > 0) {
            setResult(RESULT_RECORDED, Intent().putExtra(KEY_VIDEO_PATH, path))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val RESULT_RECORDED = 200
        const val KEY_VIDEO_PATH = "video_path_key"
        private const val REQUEST_CODE_RECORD = 1
    }
}

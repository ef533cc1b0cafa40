/*
 * Manages the IM quick-send entries (text, voice and picture) saved on the server. Add, delete and
 * send each go through cryoliteV1Service with retry(3); a successful add or delete broadcasts
 * IM_QUICKSEND_LIST_REFRESH with the entry type as payload. Picture entries picked by the user get
 * a Base64 thumbnail: encodeImgThumbnailToBase64 calls getThumbBitmap, which samples, orients,
 * scales and crops the image. Voice entries are converted between Base64 content and .amr files
 * cached under a per-user media folder. bindVoiceLayout draws a voice bubble and starts playback,
 * and VoiceMessagePlayListener redraws that bubble as playback starts and stops.
 */
package com.welnotix.rongcloud.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.AnimationDrawable
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.valmenix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ImageSaveUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.file.FileUpLoader
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.common.FileUtils
import io.rong.common.RLog
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imlib.common.DeviceUtils
import io.rong.imlib.common.SavePathUtils
import io.rong.imlib.model.Message
import io.rong.message.GIFMessage

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@NBSInstrumented
object ImQuickSendHelper {

    //0-text，1-voice，2-pic
    const val QUICKSEND_TEXT = 0
    const val QUICKSEND_VOICE = 1
    const val QUICKSEND_PIC = 2

    /**
     * Sent as "to_id" by imShortCutMsgSend. It starts empty, so it must be set to the current
     * conversation's target before any quick send.
     */
    var currentTargetId = ""

    /**
     *  快捷发送
     */
    fun imShortCutMsgSend(
        id: String,
    ) {
        // The body holds only the entry id and the target. A successful reply is ignored; a
        // failure shows the server's error message as a toast.
        val params = PostJsonHelper().put("id", id)
            .put("to_id", currentTargetId).create()
        RetrofitManager.cryoliteV1Service().imShortCutMsgSend(jsonBody = params)
            .retry(3).enqueue(
            onSuccess = {
            },
            onFailed = {
                PromptUtils.showToast(it?.errorMsg)
            })
    }

    /**
     * Shows a progress dialog and dismisses it in both callbacks, so it closes whatever the reply.
     * On success the refresh is broadcast before the caller's callback runs.
     */
    fun imShortCutMsgAdd(
        type: Int,
        content: String,
        remark: String?,
        duration: Int = 0,
        callBack: RequestCallback<BaseResult>? = null,
        thumbnail: String? = "",
    ) {
        PromptUtils.showProgressDialog(ActivityManager.instance().currentActivity, "上传中")
        val params = PostJsonHelper()
            .put("type", type)
            .put("content", content)
            .also {
                // Optional fields are sent only when they mean something. Remark is sent when
                // non-empty, duration when positive, and thumbnail only for type 2 (QUICKSEND_PIC)
                // when non-empty. For example, quickSendAdd passes remark "" and the default
                // thumbnail "", so only type and content are sent.
                if (!remark.isNullOrEmpty()) {
                    it.put("remark", remark)
                }
                if (duration > 0) {
                    it.put("duration", duration)
                }
                if (type == 2 && !thumbnail.isNullOrEmpty()) {
                    it.put("thumbnail", thumbnail)
                }
            }.create()
        RetrofitManager.cryoliteV1Service().imShortCutMsgAdd(jsonBody = params)
            .retry(3).enqueue(
            object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult) {
                    PromptUtils.dismissProgressDialog()
                    // The payload is the entry's type (0, 1 or 2), the same value that was posted.
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.IM_QUICKSEND_LIST_REFRESH, type)
                    callBack?.onRequestSuccess(result)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.dismissProgressDialog()
                    PromptUtils.showToast(result?.errorMsg)
                    callBack?.onRequestFailure(result)
                }
            })
    }

    fun imShortCutMsgDel(
        type: Int,
        id: String,
        callBack: RequestCallback<BaseResult>? = null
    ) {
        // The server call takes only the id. type is used just as the refresh payload. Unlike the
        // add method, this one shows no progress dialog.
        RetrofitManager.cryoliteV1Service().imShortCutMsgDel(id = id)
            .retry(3).enqueue(
            object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult) {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.IM_QUICKSEND_LIST_REFRESH, type)
                    callBack?.onRequestSuccess(result)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.errorMsg)
                    callBack?.onRequestFailure(result)
                }
            })
    }

    /**
     * Adds a GIF the user has just sent in a conversation to the quick-send pictures, by the
     * address the IM server gave it; other messages, and a GIF with no address yet, are not added.
     */
    fun quickSendAdd(message: Message?) {
        // The safe cast gives null for a null message and for any content that is not a
        // GIFMessage, so nothing is added in those cases.
        val url = (message?.content as? GIFMessage)?.remoteUri?.toString()
        if (!url.isNullOrEmpty()) {
            imShortCutMsgAdd(QUICKSEND_PIC, url, "")
        }
    }

    /**
     * 选择图片
     */
    fun imQuicPicAdd(
        callBack: RequestCallback<BaseResult>? = null
    ) {
        // The callback gets the uploaded url and the local imagePath, and the thumbnail is built
        // from the local file. The dialog is dismissed here because imShortCutMsgAdd opens its
        // own.
        FileUpLoader.selectFile(
            fileType = 1,
            maxSize = 1024,
        ) { url, imagePath ->
            PromptUtils.dismissProgressDialog()
            imShortCutMsgAdd(
                QUICKSEND_PIC,
                url,
                "",
                callBack = callBack,
                thumbnail = encodeImgThumbnailToBase64(url, imagePath)
            )
        }
    }


////////////////////////////////上传图片获取缩略图  start /////////////////////////////////////////////////////////////////
    //图片缩略图参数
    private const val THUMB_COMPRESSED_SIZE = 240
    /**
     * Together with THUMB_COMPRESSED_SIZE (240) these set the thumbnail box. An image whose
     * long/short ratio is above 240/100 = 2.4 is cropped to that ratio with a 100 px short side.
     * Any other image is fitted inside 240×240. 30 is the compression quality.
     */
    private const val THUMB_COMPRESSED_MIN_SIZE = 100
    private const val THUMB_COMPRESSED_QUALITY = 30

    /**
     * media目录
     */
    fun obtainMediaFileSavedUri(): Uri {
        // The folder name is a short MD5 of the IM app key and the current user id, so each
        // account gets its own media folder. Changing either input moves the folder, and voice
        // files cached under the old name are no longer found.
        val md5Tag = DeviceUtils.ShortMD5(
            2, *arrayOf(
                APIConfig.getImkey(), UserUtils.userId.toString()
            )
        )
        val path: String =
            SavePathUtils.getSavePath(BaseApplication.mContext.filesDir.absolutePath) + File.separator + md5Tag
        // The Uri holds a bare path with no scheme. Callers build paths from it with string
        // templates such as "$uri/voice/".
        return Uri.parse(path)
    }

    /**
     * base64编码小图片
     * @param imagePath 本地路径
     */
    fun encodeImgThumbnailToBase64(url: String, imagePath: String): String {
        var content: String
        var imageUri = (Uri.parse("file://$imagePath"))
        val context = BaseApplication.mContext
        // This first decode only reads the bounds, which gives the size without allocating pixels.
        // An image no larger than 240 px on both sides is sent as its raw file bytes; a larger one
        // is shrunk by getThumbBitmap.
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, bitmapOptions)
        if (bitmapOptions.outWidth > THUMB_COMPRESSED_SIZE || bitmapOptions.outHeight > THUMB_COMPRESSED_SIZE) {
            val thumbnail = getThumbBitmap(
                context,
                imageUri,
                THUMB_COMPRESSED_SIZE,
                THUMB_COMPRESSED_MIN_SIZE
            )
            if (thumbnail != null) {
                val bos = ByteArrayOutputStream()
                // JPEG is tried first, and PNG is used only if the JPEG compress returns false.
                // PNG is lossless, so the quality value has no effect there.
                if (!thumbnail.compress(
                        Bitmap.CompressFormat.JPEG,
                        THUMB_COMPRESSED_QUALITY,
                        bos
                    )
                ) {
                    thumbnail.compress(
                        Bitmap.CompressFormat.PNG,
                        THUMB_COMPRESSED_QUALITY,
                        bos
                    )
                }
                content = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)
                bos.close()
                // The bitmap can be recycled here because only the Base64 string is kept.
                if (!thumbnail.isRecycled) {
                    thumbnail.recycle()
                }
            } else {
                // If no thumbnail could be made (a null result), the whole original file is
                // encoded, so a large image is then sent at full size.
                content = Base64.encodeToString(FileUtils.file2byte(File(imagePath)), Base64.NO_WRAP)
            }
        } else {
            content = Base64.encodeToString(FileUtils.file2byte(File(imagePath)), Base64.NO_WRAP)
        }
        return content
    }

    /**
     * 获取缩略图
     */
    @Throws(IOException::class)
    fun getThumbBitmap(context: Context, uri: Uri, sizeLimit: Int, minSize: Int): Bitmap? {
        var bitmap: Bitmap?
        val matrix = Matrix()
        val locationPath: String?

        when {
            "file" == uri.scheme -> {
                locationPath = uri.toString().substring("file:".length)
            }
            "content" == uri.scheme -> {
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = context.contentResolver.query(uri, projection, null, null, null)
                if (cursor != null) {
                    cursor.moveToFirst()
                    // Reads the DATA column, which is the file path, from the first row.
                    locationPath = cursor.getString(0)
                    cursor.close()
                } else {
                    return null
                }
            }
            else -> return null
        }
        val exif = ExifInterface(locationPath!!)
        val optionsLoaded = BitmapFactory.Options()
        optionsLoaded.inJustDecodeBounds = true
        NBSBitmapFactoryInstrumentation.decodeFile(locationPath, optionsLoaded)
        val srcWidth = optionsLoaded.outWidth
        val srcHeight = optionsLoaded.outHeight
        val degree = exif.getAttributeInt("Orientation", 0)
        // wLarge and hLarge are the long and short sides whatever the orientation. For example,
        // 1080×1920 gives wLarge 1920 and hLarge 1080.
        var wLarge = srcWidth
        var hLarge = srcHeight
        if (srcWidth < srcHeight) {
            wLarge = srcHeight
            hLarge = srcWidth
        }
        val wRatio = wLarge.toFloat() / hLarge
        val hRatio = sizeLimit.toFloat() / minSize.toFloat()
        // Elongated case: the short side is halved until it reaches 100 or less, and the sample
        // size doubles on each pass that stays above. For 3000×1000 (ratio 3 > 2.4), the halvings
        // go 500, 250, 125, 62, giving i = 8 and a decode of about 375×125.
        if (wRatio > hRatio) {
            var i = 1
            while (true) {
                hLarge /= 2
                if (hLarge <= minSize) {
                    break
                }
                i = i shl 1
            }
            optionsLoaded.inJustDecodeBounds = false
            optionsLoaded.inSampleSize = i
        } else {
            // Each side is halved until it fits 240, and the larger sample size of the two is
            // used. For 4000×3000, the long side goes 2000, 1000, 500, 250, 125, giving i = 16;
            // the short side gives j = 8. Sample size 16 decodes to about 250×187.
            var i = 1
            while (true) {
                wLarge /= 2
                if (wLarge <= sizeLimit) {
                    break
                }
                i = i shl 1
            }
            var j = 1
            while (true) {
                hLarge /= 2
                if (hLarge <= sizeLimit) {
                    break
                }
                j = j shl 1
            }
            val ik = if (i > j) i else j
            optionsLoaded.inJustDecodeBounds = false
            optionsLoaded.inSampleSize = ik
        }
        try {
            // On OutOfMemoryError the decode is retried once with double the sample size. A second
            // OutOfMemoryError is not caught here.
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(locationPath, optionsLoaded)
        } catch (exception: OutOfMemoryError) {
            optionsLoaded.inSampleSize = optionsLoaded.inSampleSize shl 1
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(locationPath, optionsLoaded)
        }
        if (bitmap == null) {
            return null
        }
        var w = bitmap.width
        var h = bitmap.height
        // For the four orientations that swap axes, w and h are swapped before they are used as
        // the rotation pivot.
        if (degree == ExifInterface.ORIENTATION_TRANSPOSE || degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_TRANSVERSE || degree == ExifInterface.ORIENTATION_ROTATE_270) {
            //宽高转换
            w = bitmap.height
            h = bitmap.width
        }
        // Missing or unknown tags read as 0 and, like ORIENTATION_NORMAL, leave the matrix as
        // identity.
        when (degree) {
            ExifInterface.ORIENTATION_NORMAL -> {
            }
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1.0f, 1.0f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f, w / 2f, h / 2f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1.0f, -1.0f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f, w / 2f, h / 2f)
                matrix.preScale(1.0f, -1.0f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.setRotate(90f, w / 2f, h / 2f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(270f, w / 2f, h / 2f)
                matrix.preScale(1.0f, -1.0f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.setRotate(270f, w / 2f, h / 2f)
            }
        }
        // The scale uses postScale, so it is applied after the orientation flip or rotation.
        // Elongated case: the short side is scaled to 100, so 375×125 gets scale 0.8. Otherwise
        // the image fits the 240 box, so 250×187 gets min(0.96, 1.28) = 0.96, giving 240×180.
        if (wRatio > hRatio) {
            val scale = minSize.toFloat() / (if (bitmap.width > bitmap.height) bitmap.height else bitmap.width)
            matrix.postScale(scale, scale)
        } else {
            val scaleWidth = sizeLimit.toFloat() / bitmap.width
            val scaleHeight = sizeLimit.toFloat() / bitmap.height
            val scale = if (scaleWidth < scaleHeight) scaleWidth else scaleHeight
            matrix.postScale(scale, scale)
        }
        var thumb: Bitmap? = null
        try {
            var xoffset: Int
            var yoffset: Int
            var lw: Int
            var lh: Int
            if (wRatio > hRatio) {
                // The crop is measured in decoded pixels, before the matrix runs. For 375×125: lh
                // = 125, lw = 240×125/100 = 300, xoffset = (375−300)/2 = 37. The centred 300×125
                // strip, scaled by 0.8, becomes 240×100.
                if (bitmap.width > bitmap.height) {
                    lh = bitmap.height
                    lw = sizeLimit * lh / minSize
                    xoffset = (bitmap.width - lw) / 2
                    yoffset = 0
                } else {
                    lw = bitmap.width
                    lh = sizeLimit * lw / minSize
                    xoffset = 0
                    yoffset = (bitmap.height - lh) / 2
                }
            } else {
                lw = bitmap.width
                lh = bitmap.height
                xoffset = 0
                yoffset = 0
            }
            // On OutOfMemoryError the source is recycled and null is returned, which makes the
            // caller fall back to the raw file bytes.
            thumb = Bitmap.createBitmap(bitmap, xoffset, yoffset, lw, lh, matrix, true)
        } catch (exception: OutOfMemoryError) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            return null
        }

        // createBitmap can return the source bitmap itself, so the source is recycled only when it
        // is a different object from thumb.
        if (!bitmap.isRecycled && bitmap != thumb) {
            bitmap.recycle()
        }
        return thumb
    }
////////////////////////////////上传图片获取缩略图  end /////////////////////////////////////////////////////////////////

    /////////////////////////////语音转换  start /////////////////////////////////////////////////////////////////

    /**
     * 当发送语音的时候，对语音文件进行base64编码。
     *
     */
    fun encodeVoiceContent(data: ImQuickSendMsgData) {
        // Reads the bytes at audioPath and stores their Base64 in content. It then writes a copy
        // named md5(Base64)+".amr" under <media>/voice/ and points audioPath at it, so
        // decodeVoiceContent finds the same file for the same content. If the save throws
        // IOException, content is already set but audioPath stays unchanged.
        val uri = obtainMediaFileSavedUri()
        val voiceBase64 = FileUtils.getByteFromUri(data.audioPath)
        val encodeByte: String = Base64.encodeToString(voiceBase64, Base64.NO_WRAP)
        data.content = encodeByte

        val voicePath = ImageSaveUtil.md5(encodeByte) + ".amr"

        //本地保存获取缓存路径
        try {
            val localFile = saveVoiceFile(voiceBase64, "$uri/voice/", voicePath)
            if (localFile != null && localFile.exists()) {
                data.audioPath = Uri.fromFile(localFile)
            }
        } catch (e: IOException) {
            RLog.e("VoiceMessageHandler", "IOException ", e)
        }
    }

    /**
     * 接收到语音消息的时候，接收对语音消息进行了 base64解码
     *
     */
    fun decodeVoiceContent(data: ImQuickSendMsgData) {
        // The cache file name is derived from content exactly as in encodeVoiceContent. When that
        // file exists, nothing is decoded; otherwise the Base64 is decoded and written. Invalid
        // Base64 or a write error is only logged, and audioPath is left as it was.
        val uri = obtainMediaFileSavedUri()
        val voiceContent: String = data.content
        val voicePath = ImageSaveUtil.md5(voiceContent) + ".amr"
        val file = File("$uri/voice/$voicePath")
        if (file.exists()) {
            data.audioPath = Uri.fromFile(file)
        } else {
            try {
                val buffer = Base64.decode(voiceContent, Base64.NO_WRAP)
                data.audioPath = (Uri.fromFile(saveVoiceFile(buffer, "$uri/voice/", voicePath)))
            } catch (e: IllegalArgumentException) {
                RLog.e("VoiceMessageHandler", "afterDecodeMessage Not Base64 Content!")
                RLog.e("VoiceMessageHandler", "IllegalArgumentException ", e)
            } catch (e: IOException) {
                RLog.e("VoiceMessageHandler", "IOException ", e)
            }
        }
    }

    @Throws(IOException::class)
    fun saveVoiceFile(
        data: ByteArray,
        path: String,
        fileName: String
    ): File {
        // path must end with a separator, because fileName is appended to it directly; the
        // "$uri/voice/" callers do this. A mkdirs failure is only logged, and the stream opened
        // next then fails with IOException. An existing file with the same name is overwritten,
        // and the finally block closes the stream even if the write throws.
        val filePath = File(path)
        //创建文件夹
        if (!filePath.exists()) {
            val result: Boolean = filePath.mkdirs()
            if (!result) {
                RLog.e("VoiceMessageHandler", "Created folders unSuccessfully")
            }
        }
        val localFile = File(path + fileName)
        val bout = BufferedOutputStream(FileOutputStream(localFile))
        try {
            bout.write(data)
            bout.flush()
        } finally {
            bout.close()
        }
        return localFile
    }

    /**
     * Rebinds the same views with playing = true on start and false on stop and complete, so the
     * bubble's animation follows the audio.
     */
    class VoiceMessagePlayListener(
        var context: Context,
        var data: ImQuickSendMsgData,
        var voiceLayout: ViewGroup,
        var durationTextView: TextView,
        var voiceImageView: ImageView,
        var maxDuration: Int
    ) : IAudioPlayListener {
        override fun onStart(uri: Uri?) {
            bindVoiceLayout(
                context,
                data,
                voiceLayout,
                durationTextView,
                voiceImageView,
                maxDuration,
                true
            )
        }

        override fun onStop(uri: Uri?) {
            bindVoiceLayout(
                context,
                data,
                voiceLayout,
                durationTextView,
                voiceImageView,
                maxDuration,
                false
            )
        }

        override fun onComplete(uri: Uri?) {
            bindVoiceLayout(
                context,
                data,
                voiceLayout,
                durationTextView,
                voiceImageView,
                maxDuration,
                false
            )
        }
    }

    //绑定语音
    fun bindVoiceLayout(
        context: Context,
        data: ImQuickSendMsgData,
        voiceLayout: ViewGroup,
        durationTextView: TextView,
        voiceImageView: ImageView,
        maxDuration: Int,
        playing: Boolean,
    ) {
        // The bubble width grows linearly from 66dp at zero seconds to 153dp at maxDuration. For
        // example, with maxDuration 60 and duration 30, the width is 66 + 87/60×30 = 109.5dp,
        // which toInt truncates.
        val minWidth = 66f.dp
        val maxWidth = 153f.dp
        val voiceAnimationList =
            context.getResources().getDrawable(R.drawable.rc_an_voice_quick) as AnimationDrawable
        val gap: Float = maxWidth - minWidth
        val sgap: Int = maxDuration * data.duration
        val fgap: Float = gap / maxDuration
        LogUtils.d(
            "ImQuickSendHelper",
            "minWidth:" + minWidth + "  " + gap + "/" + sgap + " = " + (gap) / (sgap) + "     " + ((minWidth + (fgap * data.duration)).toInt())
        )
        //本地语音
        val layoutParams = voiceLayout.getLayoutParams()
        layoutParams.width = (minWidth + (fgap * data.duration)).toInt()

        voiceLayout.setLayoutParams(layoutParams)
        voiceLayout.setBackgroundResource(R.drawable.meme_voice_bubble_right)

        // Shows the duration in seconds followed by a double quote, for example 30".
        val duration = "%s\"".format(data.duration)
        durationTextView.setText(duration)
        if (playing) {
            voiceImageView.setImageDrawable(voiceAnimationList)
            voiceAnimationList.start()
        } else {
            voiceImageView.setImageResource(R.drawable.rc_ic_voice_quick_play3)
            voiceAnimationList.stop()
        }
        // Tapping a bubble whose audio is playing stops it and does nothing more. If other audio
        // is playing, that audio is stopped and this one starts.
        voiceLayout.setOnClickListener {
            //语音播放中
            if (AudioPlayManager.getInstance().isPlaying()) {
                if (AudioPlayManager.getInstance().getPlayingUri() == data.audioPath) {
                    AudioPlayManager.getInstance().stopPlay()
                    return@setOnClickListener
                } else {
                    AudioPlayManager.getInstance().stopPlay()
                }
            }
            //IMKit  free && voip occupy when VOIP
            if (!AudioPlayManager.getInstance().isInNormalMode(context)) {
                if (AudioPlayManager.getInstance()
                        .isInVOIPMode(context)
                ) {
                    val text = context.getString(R.string.rc_voip_occupying)
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
            }

            // Each play gets a fresh listener bound to these views, so the bubble that was tapped
            // is the one that animates and resets.
            AudioPlayManager.getInstance().startPlay(
                context,
                data.audioPath,
                VoiceMessagePlayListener(
                    context,
                    data,
                    voiceLayout,
                    durationTextView,
                    voiceImageView,
                    maxDuration
                )
            )
        }
    }


}

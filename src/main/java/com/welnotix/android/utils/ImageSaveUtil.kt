package com.welnotix.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.provider.MediaStore
import com.welnotix.android.utils.constant.ShowConfig
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

/**
 * Saves pictures the user keeps or shares into the app's picture folder (and, when asked, into the
 * phone's album), and small picture helpers around that.
 */
object ImageSaveUtil {

    /** The app's picture folder, made when missing. */
    @JvmStatic
    fun getImageDir(): String {
        val dir = File(ShowConfig.getPictureFolderPath())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * Writes bitmap as fileName into the picture folder (PNG for a .png name, else JPEG) and, with
     * toAlbum, adds it to the phone's album too. Null when it could not be written.
     */
    @JvmStatic
    fun saveImage(bitmap: Bitmap?, fileName: String, context: Context, toAlbum: Boolean): File? {
        if (bitmap == null) {
            return null
        }
        val file = File(getImageDir(), fileName)
        val format = if (fileName.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        try {
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        } catch (e: IOException) {
            return null
        }
        if (toAlbum) {
            try {
                MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, fileName, null)
            } catch (e: Exception) {
                // The copy in the picture folder stays even when the album refuses it.
            }
        }
        return file
    }

    /** Saves a picture to share under a new time-stamped name, without adding it to the album. */
    @JvmStatic
    fun saveImage(bitmap: Bitmap?, context: Context): File? {
        return saveImage(bitmap, "share_" + System.currentTimeMillis() + ".jpg", context, false)
    }

    /** The MD5 of text's UTF-8 bytes, as 32 lower-case hex digits. */
    @JvmStatic
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /** The largest circle of bitmap about its centre, on a transparent square. */
    @JvmStatic
    fun toRound(bitmap: Bitmap): Bitmap {
        val size = Math.min(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = android.graphics.Matrix()
        matrix.setTranslate(-(bitmap.width - size) / 2f, -(bitmap.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return output
    }
}

/*
 * Plays skin SVGA animations with a fallback chain. playSvga resolves the name through SkinManager
 * and decodes that file. On a decode error, playErrorRetry resolves and decodes it again. A
 * missing file or a second error goes to playErrorUseLocalSvgaPath, which decodes the same name
 * from assets. Each success sets the drawable and loop count, keeps the last frame and starts
 * playback. immersionBarApply configures a fragment's status bar.
 */
package com.welnotix.android.utils.skin

import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File

val TAG = "SkinExt"
/**
 * A null resolved path, a missing file, a non-regular file or a null view returns silently here.
 * Only decode errors reach the fallbacks.
 */
fun String?.playSvga(svga: SVGAImageView?,count: Int){
    LogUtils.i(TAG,"playSvga $this")
    // getSkinPathToFile is a member extension of SkinManager, so with(SkinManager) brings it into
    // scope.
    val file = with(SkinManager) { this@playSvga.getSkinPathToFile() } ?: return
    if (!file.exists() ) {
        return
    }
    if (!file.isFile() ) {
        return
    }

    svga ?: return
    SVGAParser.shareParser().decodeFromFile(file, object: SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            LogUtils.i(TAG, "onComplete ${file?.name}")
            val drawable = SVGADrawable(videoItem)
            svga.setImageDrawable(drawable)
            svga.loops = count
            // Setting clearsAfterStop to false leaves the last frame on screen when playback
            // stops.
            svga.clearsAfterStop = false
            svga.startAnimation()
        }
        override fun onError() {
            LogUtils.i(TAG, "error ${file?.absoluteFile}")
            playErrorRetry(this@playSvga,svga,count)
        }
    })
}
/**
 * Unlike playSvga, this checks only existence and not isFile before decoding.
 */
fun playErrorRetry(fileName:String?,svga: SVGAImageView,count: Int){
    LogUtils.i(TAG, "playErrorRetry $fileName")
    val file = with(SkinManager) { fileName.getSkinPathToFile() }
    if (file == null) {
        //默认使用本地
        playErrorUseLocalSvgaPath(fileName,svga,count)
        return
    }
    if (!file.exists() ) {
        //默认使用本地
        playErrorUseLocalSvgaPath(fileName,svga,count)
        return
    }
    SVGAParser.shareParser().decodeFromFile(file, object: SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            LogUtils.i(TAG, "playErrorRetry onComplete ${file?.name}")
            val drawable = SVGADrawable(videoItem)
            svga.setImageDrawable(drawable)
            svga.loops = count
            svga.clearsAfterStop = false
            svga.startAnimation()
        }
        override fun onError() {
            LogUtils.i(TAG, "playErrorRetry error ${file?.absoluteFile}")
            playErrorUseLocalSvgaPath(fileName,svga,count)
        }
    })
}

/**
 * The asset path is the skin asset folder plus the name, e.g. "a.svga" gives "<folder>/a.svga". A
 * null name yields ".../null".
 */
fun playErrorUseLocalSvgaPath(fileName:String?,svga: SVGAImageView,count: Int){
    val path = "${SkinManager.SKIN_LOCAL_ASSESTS_FILE_PATH}/$fileName"
    SVGAParser.shareParser().decodeFromAssets(path, object: SVGAParser.ParseCompletion {

        override fun onComplete(videoItem: SVGAVideoEntity) {
            LogUtils.i(TAG, "onComplete $fileName")
            val drawable = SVGADrawable(videoItem)
            svga.setImageDrawable(drawable)
            svga.loops = count
            svga.clearsAfterStop = false
            svga.startAnimation()
        }
        // This is the last step, so a failure here is only logged and the view stays unchanged.
        override fun onError() {
            LogUtils.i(TAG, "playErrorUseLocalSvgaPath error $fileName")
        }
    })
}

/**
 * titleBar adjusts viewBg for the status bar. statusBarDarkFont picks dark or light icons. When
 * DisplayUtils.showNavLine is true, transparentBar also makes the bars transparent before init
 * applies everything.
 */
fun Fragment.immersionBarApply(viewBg: View?, isDarkFont : Boolean) {
    ImmersionBar.with(this).titleBar(viewBg).fitsSystemWindows(true).statusBarDarkFont(isDarkFont).also {
        if (DisplayUtils.showNavLine){
            it.transparentBar()
        }
    }.init()
}

/*
 * Base engine-view callback that logs render size changes, render view creation, start and start
 * failure under one tag, and ignores library download progress. Subclasses, such as the dialog's
 * callback, call super and then add their own handling.
 */
package com.welnotix.android.game.callback

import android.view.View
import com.welnotix.android.sdk.lib.util.LogUtils
import com.dorviria.xeengine.IXEngine
import com.dorviria.xeengine.game.IXGameView

open class BaseGameCallback : IXGameView.Callback {
    private var tag = "[XENGINE]"

    override fun onRenderSizeChanged(width: Int, height: Int) {
        LogUtils.i(tag, "onRenderSizeChanged $width   $height")
    }

    override fun onRenderViewCreate(view: View?) {
        LogUtils.i(tag, "onRenderViewCreate ")
    }

    override fun onStart(engine: IXEngine?) {
        LogUtils.i(tag, "onStart ")
    }

    override fun onStartFailed(msg: String?) {
        LogUtils.i(tag, "onStartFailed $msg")
    }

    /**
     * Left empty, so download progress is neither logged nor acted on.
     */
    override fun onEngineDynamicLinkLibraryDownloadProcess(percent: Int, size: Double) {}
}

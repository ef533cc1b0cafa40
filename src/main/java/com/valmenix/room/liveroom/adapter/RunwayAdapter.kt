/*
 * Queues runway items and shows them one at a time on a bound `RunwayView`. `addData` and
 * `stopAndExit` run their work on the main thread, posting it there when called from another
 * thread. A scroll starts when an item arrives while the view is idle. Each finished scroll
 * animation pulls the next item, so the queue drains one by one until it is empty.
 * `bind2RunwayView` has to run before anything can be shown.
 */
package com.valmenix.room.liveroom.adapter

import android.os.Looper
import com.valmenix.room.liveroom.view.RunwayView
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.socket.data.BoardCastMessageModel
import com.welnotix.android.utils.socket.data.SendGiftModel
import java.util.LinkedList

class RunwayAdapter {

    private var runwayView: RunwayView? = null

    /**
     * Holds at most `MAX_LENGTH` items. When the queue is full, the oldest is dropped before
     * adding: with 30 queued, the 31st add discards the first.
     */
    var dataQueue = LinkedList<Any>()

    private var MAX_LENGTH = 30

    val TAG = "RunwayAdapter"

    fun bind2RunwayView(runwayView: RunwayView) {
        this.runwayView = runwayView
        // Chains the animations: each finished scroll asks for the next item. An empty queue ends
        // the chain until `addData` starts it again.
        runwayView.scrollAnimEnd = {
            startScroll()
        }
    }

    fun addData(data: Any?) {
        if (data == null) return
        val addDataRunnable = Runnable {
            if (dataQueue.size >= MAX_LENGTH) {
                dataQueue.pollFirst()
            }
            dataQueue.offer(data)
            runwayView?.let { view ->
                if (view.isInAnim.not()) {
                    startScroll()
                }
            }
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            main(runnable = addDataRunnable)
        } else {
            addDataRunnable.run()
        }

    }

    private fun startScroll() {
        // `pollFirst` returns null on an empty queue, so nothing is animated.
        getNextData()?.let {
            runwayView?.doScrollInAnim(it)
        }
    }

    fun stopAndExit() {
        val exit = Runnable {
            clearData()
            runwayView?.clearAnimAndReset()
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            main(runnable = exit)
        } else {
            exit.run()
        }

    }


    private fun clearData() {
        dataQueue.clear()
    }

    private fun getNextData(): Any? = dataQueue.pollFirst()

    /**
     * Maps a socket action name to a model. Unknown actions are logged and give null. Template
     * messages are kept only when their type is 1.
     */
    fun parseActionData(action: String, content: String): Any? {
        var model: Any? = null
        if (action == "gift.im.notify") {
            model = JSONUtils.fromJsonString(content, SendGiftModel::class.java)
        } else if (action == "template.message") {
            model = JSONUtils.fromJsonString(content, BoardCastMessageModel::class.java)
            if (model.type != 1) {
                model = null
            }
        } else {
            LogUtils.e(TAG, "action:${action}  not match")
        }
        return model
    }

    fun addBoardCastMessageListener() {

    }
}

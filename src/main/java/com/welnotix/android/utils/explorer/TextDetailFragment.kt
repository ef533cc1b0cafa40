/*
 * Shows a text file's contents line by line in a RecyclerView. onViewCreated sets up the list and
 * its adapter and, unless FileUtil.isMonitor accepts the inherited mFile, calls readFile. readFile
 * reads every line on a background executor and posts them to the main-thread handler in one
 * batch. onDestroy clears mFile, which the read loop checks to stop early, and drops pending
 * handler posts.
 */
package com.welnotix.android.utils.explorer

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.explorer.db.TextContentAdapter
import com.welnotix.android.utils.explorer.utils.FileUtil
import com.welnotix.android.utils.thread.ThreadManager

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class TextDetailFragment : BaseFileFragment() {

    /**
     * Null until onViewCreated; the posted block checks it before appending.
     */
    private var mContentAdapter: TextContentAdapter? = null
    var TAG = "TextDetailFragment"
    /**
     * Bound to the main looper so the batch append runs on the UI thread.
     */
    var mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.fragment_text_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.textList).layoutManager =
            LinearLayoutManager(context)
        mContentAdapter = TextContentAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.textList).adapter = mContentAdapter
        // A file that FileUtil.isMonitor accepts is never read, so the list stays empty.
        if (FileUtil.isMonitor(mFile)) {
            return
        }
        readFile()
    }

    private fun readFile() {
        if (mFile == null) {
            return
        }
        // Lines are read on ThreadManager.IO, off the main thread, and appended on the main
        // thread. The adapter is told to redraw once, after the last line.
        ThreadManager.IO.execute {
            try {
                val fr = FileReader(mFile)
                val br = BufferedReader(fr)
                // Lines are collected first so the main thread gets a single post rather than one
                // per line.
                val lines = ArrayList<String>()
                while (true) {
                    val line = br.readLine()
                    // stop once the file is cleared in onDestroy
                    if (line == null || mFile == null) {
                        break
                    }
                    lines.add(line)
                }
                br.close()
                fr.close()
                // This post is the only path from the IO thread to the adapter.
                mHandler.post {
                    if (mContentAdapter != null) {
                        for (l in lines) mContentAdapter!!.append(l)
                        mContentAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: IOException) {
                // A read failure is only logged, and the list stays as it was.
                LogUtils.e(TAG, e.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing mFile ends the read loop at its next line.
        mFile = null
        mHandler?.removeCallbacksAndMessages(null)
    }
}

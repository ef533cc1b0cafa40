/*
 * Bound service whose onBind logs the current process id and returns a new
 * RemoteBinderPool.BinderPoolImpl built on the base context.
 */
package com.welnotix.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process
import android.util.Log
import com.welnotix.android.aidl.RemoteBinderPool

/**
 * 主要工具功能模块,提供AIDL接口
 */
class MainToolsService : Service() {
    val TAG = "MainToolsService"
    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "MainToolsService onBind pid = ${Process.myPid()}")
        return RemoteBinderPool.BinderPoolImpl(baseContext)
    }
}

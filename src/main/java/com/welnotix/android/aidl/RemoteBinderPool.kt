/*
 * Lets a client process bind to a service that hands out an IBinderPool, then fetch one of several
 * AIDL binders from it by integer code. connectBinderPoolService binds and remembers the service
 * class. The connection stores the pool and links a death recipient, which rebinds to that class
 * when the remote process dies. BinderPoolImpl is the server half and maps each code to a binder.
 */
package com.welnotix.android.aidl

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Process

import com.welnotix.android.IBinderPool
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.service.ToolsPreloadingervice
import com.welnotix.android.utils.constant.ShowConfig

class RemoteBinderPool private constructor(context: Context) {

    companion object {

        const val TAG = "tools_RemoteBinderPool"

        const val BINDER_TOOLS_AIDL = 1

        const val BINDER_MAIN_AIDL = 2

        const val BINDER_REQUEST_AIDL = 3

        const val BINDER_LIANMAI_AIDL = 4


        @Volatile
        private var sInstance: RemoteBinderPool? = null

         @JvmStatic
        fun getInstance(context: Context): RemoteBinderPool? {
            // This is double-checked locking on the @Volatile field. Only the first call's context
            // is used, and later calls return the same pool whatever context they pass.
            if (sInstance == null) {
                synchronized(RemoteBinderPool::class.java) {
                    if (sInstance == null) {
                        sInstance = RemoteBinderPool(context)
                    }
                }
            }
            return sInstance
        }
    }

    private val logTag = "RemoteBinderPool"

    var serviceClazz: Class<*>? = null

    /**
     * The application context outlives any activity passed to getInstance, so the singleton does
     * not keep that activity alive.
     */
    private val mContext: Context = context.applicationContext

    private var mBinderPool: IBinderPool? = null

    /**
     * 连接服务的Binder
     */
    private val mBinderPoolConnection = object : ServiceConnection {
        // This only logs. mBinderPool keeps the old proxy, so recovery depends on the death
        // recipient.
        override fun onServiceDisconnected(name: ComponentName) {
            LogUtils.i(logTag, "onServiceDisconnected = ${name.className}")
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtils.i(logTag, "onServiceConnected binder  ${name.className} 获取成功")
            mBinderPool = IBinderPool.Stub.asInterface(service)
            try {
                // If linking fails because the remote side is already dead, the exception is only
                // logged and no automatic reconnect is set up.
                mBinderPool?.asBinder()!!.linkToDeath(mBinderPoolDeathRecipient, 0)
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            }
        }

    }

    private val mBinderPoolDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // Unlinks and clears the pool, so queryBinder returns null until a new connection
            // arrives. It then rebinds to the last requested service, or to ToolsPreloadingervice
            // when none was recorded.
            mBinderPool?.asBinder()?.unlinkToDeath(this, 0)
            mBinderPool = null
            serviceClazz?.let {
                connectBinderPoolService(it)
            } ?: connectBinderPoolService(ToolsPreloadingervice::class.java)
        }

    }

    /**
     * 连接binder 服务
     */
    @Synchronized
    fun connectBinderPoolService(clazz: Class<*>) {
        val service = Intent(mContext, clazz)
        serviceClazz = clazz
        try {
            mContext.bindService(
                service,
                mBinderPoolConnection,
                Context.BIND_AUTO_CREATE
            ).apply {
                LogUtils.i(logTag, "connectBinderPoolService = ${clazz.simpleName} ${if (this) "success" else "failed"}")
            }
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace(logTag, e)
        }

    }

    /**
     * 根据运行的AIDL对应的Binder 标识获取对应Binder
     * 服务端和客户端必须使用同样的标识
     */
    fun queryBinder(binderCode: Int): IBinder? {
        // Returns null when the pool is not connected, when the binder fails pingBinder or
        // isBinderAlive, or when the remote query throws; in that last case the exception is
        // logged.
        var binder: IBinder? = null
        try {
            binder = mBinderPool?.queryBinder(binderCode)
            if (binder == null) {
                return binder
            }
            return if (binder.pingBinder() && binder.isBinderAlive) {
                //binder有效
                binder
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return binder
    }

    private fun toolsServiceSelect() {
        try {
            val binderPool = getInstance(mContext)!!
            val binder = binderPool.queryBinder(BINDER_TOOLS_AIDL)
            val toolsQuery = IToolsAidlInterface.Stub.asInterface(binder)

            // If no tools binder is available, asInterface yields null and this call throws, which
            // the catch only logs.
            toolsQuery.setConnectToTestServer(ShowConfig.getConnectToServerType())

            LogUtils.i(logTag, "toolsServiceSelect = ${ShowConfig.getConnectToServerType()}")
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }
    }

    fun killToolsProcess() {
        val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = activityManager.runningAppProcesses ?: return
        var process: ActivityManager.RunningAppProcessInfo
        for (r in list) {
            process = r
            val processName = process.processName
            // Only the first process whose name contains :tools is killed.
            if (processName.contains(":tools")) {

                Process.killProcess(process.pid)

                break
            }

        }
    }

    //region binder

    class BinderPoolImpl(private val context: Context) : IBinderPool.Stub() {

        /**
         * Each query builds a new binder object, so state inside one, such as a running heartbeat,
         * belongs only to the binder a client received. The client must stop it through that same
         * binder.
         */
        override fun queryBinder(binderCode: Int): IBinder {
            LogUtils.i(TAG, "queryBinder binderCode: $binderCode")
            return when (binderCode) {
                BINDER_TOOLS_AIDL -> {
                    ToolsServiceBinder(context)
                }
                BINDER_MAIN_AIDL -> {
                    MainServiceBinder()
                }
                BINDER_REQUEST_AIDL -> {
                    NetRequestBinder()
                }
                BINDER_LIANMAI_AIDL -> {
                    LianmaiServiceBinder()
                }
                else -> null!!
            }
        }
    }
    //endregion
}

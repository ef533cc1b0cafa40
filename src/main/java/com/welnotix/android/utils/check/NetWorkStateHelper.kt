/*
 * Tracks connectivity by acting as one BroadcastReceiver for CONNECTIVITY_CHANGE broadcasts and
 * passing each one on to registered NetworkStateListener instances. Registering the first listener
 * registers the receiver on BaseApplication.mContext. After that, every broadcast re-checks all
 * networks with networkonAvailable and calls onAvailable or onLost on each listener inside the
 * main block. The receiver is not unregistered here; removing a listener only drops it from the
 * set.
 */
package com.welnotix.android.utils.check

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.utils.ext.checkNotMain
import com.welnotix.android.utils.ext.logi
import com.welnotix.android.utils.ext.main

/**
 * 描述：网络状态辅助类
 */
object NetWorkStateHelper : BroadcastReceiver() {
    private val TAG = "NetWorkStateHelper"
    /**
     * Insertion-ordered set: adding the same listener twice keeps one entry, so that listener is
     * notified once per broadcast.
     */
    private val listeners = mutableSetOf<NetworkStateListener>()

    private var isRegister: Boolean = false

    /**
     * Guarded by isRegister, so repeated listener registrations register the receiver only once.
     */
    private fun checkRegister(context: Context) {
        if (isRegister) {
            return
        }
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(this, filter)
        isRegister = true
    }


    //网络状态发生变化
    override fun onReceive(context: Context, intent: Intent) {
        "网络状态发生变化".logi(TAG)
        notify(networkonAvailable(context))
    }

    private fun notify(isAvailable: Boolean) {
        main {
            // Loops over a snapshot copy, so a listener may unregister itself during its callback
            // without breaking the iteration.
            listeners.toList().forEach {
                if (isAvailable) {
                    it.onAvailable()
                } else {
                    it.onLost()
                }
            }
        }
    }

    /**
     * 判断当前手机是否有可用网络
     */
    @SuppressLint("MissingPermission")
    fun networkonAvailable(context: Context = BaseApplication.mContext): Boolean {
        var isNetwork = true
        // 获得网络连接服务
        val connManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE)
        // A missing service, or one that is not a ConnectivityManager, counts as connected. With
        // no networks at all, the result is false.
        if (connManager !is ConnectivityManager) {
            return isNetwork
        }
        isNetwork = false
        for (network in connManager.allNetworks) {
            val networkType = connManager.getNetworkInfo(network)
            if (networkType != null && networkType.isConnected) {
                isNetwork = true
            }
            "${networkType?.typeName} connect is ${networkType?.isConnected}".logi(TAG)
        }

        return isNetwork
    }

    fun registerNetworkStatusChangedListener(listener: NetworkStateListener) {
        // Throws when checkNotMain() returns true, before the receiver or the listener set is
        // touched.
        if (checkNotMain()) {
            throw IllegalStateException("")
        }
        val context = BaseApplication.mContext
        checkRegister(context)
        listeners.add(listener)
    }

    fun unRegisterNetworkStatusChangedListener(listener: NetworkStateListener) {
        listeners.remove(listener)
    }
}

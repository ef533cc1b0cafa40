/*
 * Tracks the device's network connection and, separately, samples device-wide download and upload
 * rates. initNet loads the package info and starts the speed timer. It then registers a
 * NetworkCallback on Lollipop and later, or a CONNECTIVITY_CHANGE broadcast receiver on older
 * versions. Both paths pass events through the notify helpers to every OnNetListener added by
 * register, while timer ticks store the latest rates for getDownLoadKbs and getUploadKbs.
 * unInitNet clears the listeners, cancels the timer and unregisters whichever watcher initNet
 * chose, so it must follow initNet.
 */
package com.welnotix.android.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.TrafficStats
import android.os.Build

import androidx.annotation.RequiresApi

import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 网络变化监听管理类
 * 使用：
 * 初始化时调用
 * NetConnectStatusManager.initNet()
 * 退出时调用
 * NetConnectStatusManager.unInitNet()
 * 监听网络变化，调用
 * NetConnectStatusManager.register()
 * 取消监听
 * NetConnectStatusManager.unRegister()
 */
object NetConnectStatusManager {

    val TAG = "NetConnectStatusManager"
    /**
     * Copy-on-write list: each notify loop walks a snapshot, so a listener may register or
     * unregister listeners during a callback without breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<OnNetListener>()

    /**
     * On the callback path Ethernet is reported as MOBILE and Wi-Fi Aware as WIFI, while the
     * broadcast path reports Ethernet as OTHER.
     */
    enum class NetConnectType {
        WIFI, MOBILE, OTHER
    }


    interface OnNetListener {
        fun onAvailable()
        fun onLost()
        fun onCapabilitiesChanged(type: NetConnectType)
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var mNetWorkCallBack: NetworkCallback? = null
    private var mConnectivityManager: ConnectivityManager? = null

    /**
     * Looked up lazily and cached; if getSystemService throws, the exception is swallowed, null is
     * returned and the lookup is tried again on the next access, so callers must use safe calls.
     */
    private val connectivityManager: ConnectivityManager?
        get() {
            if (mConnectivityManager == null) {
                try {
                    mConnectivityManager =
                        BaseApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                } catch (e: Exception) {
                }
            }
            return mConnectivityManager
        }

    /**
     * android5.0及以上使用ConnectivityManager的registerNetworkCallback方法监听网络变化
     * 以下使用广播监听
     */
    fun initNet() {
        mCurrentPacketInfo = getPacketInfo(BaseApplication.mContext)
        //开启网络下载和上传监测
        startNetSpeedRecoder()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A new callback object is created on each initNet call and kept so that unInitNet can
            // unregister that same instance.
            mNetWorkCallBack = @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            object : NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    LogUtils.i(TAG, "网络已连接")
                    notifyonAvailable()
                }

                // onAvailable and onLost are forwarded once per Network, so with two networks up
                // listeners can get onLost for one while the other still works.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtils.i(TAG, "网络已断开")
                    notifyonLost()
                }

                override fun onCapabilitiesChanged(
                    network: Network, networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    LogUtils.i(TAG, "网络连接改变")
                    //仅在网络已验证可用时判断网络类型
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        // Transports are checked in this order, so a network with both Wi-Fi and
                        // cellular transports is reported as WIFI.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                        ) {
                            notifyonCapabilitiesChanged(NetConnectType.WIFI)
                            LogUtils.i(TAG, "当前网络 WIFI")
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        ) {
                            notifyonCapabilitiesChanged(NetConnectType.MOBILE)
                            LogUtils.i(TAG, "当前网络 蜂窝网络")
                        } else {
                            notifyonCapabilitiesChanged(NetConnectType.OTHER)
                            LogUtils.i(TAG, "当前网络 未知网络，包括蓝牙、VPN、LoWPAN")
                        }
                    }
                }
            }

            //定义网络请求
            val builder: NetworkRequest.Builder = NetworkRequest.Builder()
            // The default builder adds no transport restriction, so the callback hears about
            // networks of every transport type.
            val request = builder.build()

            // If connectivityManager is null the safe call skips registration silently, and an
            // exception from registering is only printed; either way listeners get no events.
            try {
                //注册网络变化监听
                connectivityManager?.registerNetworkCallback(request, mNetWorkCallBack!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            BaseApplication.mContext.registerReceiver(mNetReceiver, filter)
        }
    }

    fun unInitNet() {
        // Clearing means callers must register again after a later initNet; the timer is cancelled
        // but kept, so startNetSpeedRecoder reuses it.
        listeners?.clear()
        countDownTimer?.cancel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != mNetWorkCallBack) {
                connectivityManager?.unregisterNetworkCallback(mNetWorkCallBack!!)
            }
        } else {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so this branch needs a preceding initNet.
            BaseApplication.mContext.unregisterReceiver(mNetReceiver)
        }
    }


    /**
     * 注册网络变化监听listener
     */
    fun register(onNetListener: OnNetListener) {
        // The contains check keeps each listener once, so it gets one call per event however often
        // register is called.
        if (!listeners.contains(onNetListener)) {
            listeners.add(onNetListener)
        }
    }

    /**
     * 取消网络变化监听listener
     */
    fun unRegister(onNetListener: OnNetListener) {
        if (listeners.contains(onNetListener)) {
            listeners.remove(onNetListener)
        }
    }


    private fun notifyonAvailable() {
        for (onNetListener in listeners) {
            onNetListener.onAvailable()
        }
    }

    private fun notifyonLost() {
        for (onNetListener in listeners) {
            onNetListener.onLost()
        }
    }

    private fun notifyonCapabilitiesChanged(type: NetConnectType) {
        for (onNetListener in listeners) {
            onNetListener.onCapabilitiesChanged(type)
        }
    }

    /**
     * Android9.0已被废弃
     */
    var mNetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // equals on a nullable String returns false for a null action, so an intent without an
            // action is ignored.
            if (intent?.action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A null active network is reported as onLost.
                val info = connectivityManager?.activeNetworkInfo
                if (null != info) {
                    // A connected network sends onAvailable first and then its type, with no
                    // validation check, unlike the callback path.
                    if (info.isConnected) {
                        LogUtils.i(TAG, "广播监听：网络已连接")
                        notifyonAvailable()
                        when (info.type) {
                            ConnectivityManager.TYPE_MOBILE -> notifyonCapabilitiesChanged(NetConnectType.MOBILE)
                            ConnectivityManager.TYPE_WIFI -> notifyonCapabilitiesChanged(NetConnectType.WIFI)
                            else -> notifyonCapabilitiesChanged(NetConnectType.OTHER)
                        }
                    } else {
                        LogUtils.i(TAG, "广播监听：网络已断开")
                        notifyonLost()
                    }
                } else {
                    LogUtils.i(TAG, "广播监听：网络已断开")
                    notifyonLost()
                }
            }
        }
    }


    private var mCurrentPacketInfo: PackageInfo? = null
    /**
     * Previous samples for the rate calculation: totals are in KB despite the Bytes names, and a
     * zero timestamp means no sample yet. Neither unInitNet nor a timer restart resets them, so
     * the next rate covers the whole gap.
     */
    private var lastTotalRxBytes: Long = 0
    private var lastTotaltxBytes: Long = 0
    private var lastDownTimeStamp: Long = 0
    private var lastUpTimeStamp: Long = 0

    /**
     * Latest rates as Float text such as "10.0"; they hold "0" until the first tick, and the first
     * computed value is "0.0" because that call only sets the baseline.
     */
    private var downLoadKbs: String = "0"
    private var upLoadKbs: String = "0"

    /**
     * 获取当前包信息
     */
    fun getPacketInfo(context: Context): PackageInfo? {
        try {
            return context.applicationContext?.packageManager?.getPackageInfo(
                context.packageName, 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取总下载流量,单位kb
     */
    fun getTotalRxBytes(): Long {
        try {
            // Device-wide total since boot, truncated to whole KB; where TrafficStats returns
            // UNSUPPORTED (-1), the integer division gives 0.
            return TrafficStats.getTotalRxBytes() / 1024 //转为KB
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 获取总上传流量,单位kb
     */
    fun getTotalTxBytes(): Long {
        try {
            return TrafficStats.getTotalTxBytes() / 1024
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 获取包uid
     */
    fun getPacketUid(): Int {
        if (mCurrentPacketInfo == null) {
            mCurrentPacketInfo = getPacketInfo(BaseApplication.mContext)
        }
        // Returns 0 when the package info or its applicationInfo is unavailable, trying the lookup
        // again on each such call.
        return mCurrentPacketInfo?.applicationInfo?.uid ?: 0
    }


    /**
     * 获取网络下载的速度,单位 kb/s
     */
    private fun getDownNetSpeed(): String {
        val total = getTotalRxBytes()
        val currentTimeStamp = System.currentTimeMillis()
        // KB delta times 1000 over elapsed milliseconds gives KB/s: totals of 10240 KB and then
        // 13240 KB five minutes later give 3000 * 1000 / 300000 = 10.0.
        val downKbs: Float = if (lastDownTimeStamp == 0L) 0f else
            (((total - lastTotalRxBytes) * 1000).toFloat() / (currentTimeStamp - lastDownTimeStamp).toFloat())
        lastDownTimeStamp = currentTimeStamp
        lastTotalRxBytes = total
        return downKbs.toString()
    }

    /**
     * 获取网络上传的速度,单位 kb/s
     */
    private fun getUpNetSpeed(): String {
        val total = getTotalTxBytes()
        val currentTimeStamp = System.currentTimeMillis()
        // Same calculation as getDownNetSpeed on transmitted totals, with its own baseline fields.
        val upKbs: Float = if (lastUpTimeStamp == 0L) 0f else
            (((total - lastTotaltxBytes) * 1000).toFloat() / (currentTimeStamp - lastUpTimeStamp).toFloat())
        lastUpTimeStamp = currentTimeStamp
        lastTotaltxBytes = total
        return upKbs.toString()
    }

    fun getDownLoadKbs(): String {
        return downLoadKbs
    }

    fun getUploadKbs(): String {
        return upLoadKbs
    }


    /**
     * 开启网速实时监听
     */
    private var countDownTimer: CountDownWorker? = null

    fun startNetSpeedRecoder() {

        // Any existing timer is cancelled and the same instance is started again, so repeated
        // calls keep one timer object.
        countDownTimer?.cancel()
        if (countDownTimer == null) {
            // 持续24小时，每5分钟统计一次下载和上传速度
            countDownTimer = object : CountDownWorker(86400000L, 300000L)
            {
                override fun onTick(millisUntilFinished: Long) {
                    downLoadKbs = getDownNetSpeed()
                    upLoadKbs = getUpNetSpeed()
                }

                // Nothing restarts sampling when the run ends, so the last stored rates remain
                // until startNetSpeedRecoder is called again.
                override fun onFinish() {

                }
            }
        }

        countDownTimer?.start()
    }


}

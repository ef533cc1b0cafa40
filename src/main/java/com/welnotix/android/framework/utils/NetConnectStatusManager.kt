/*
 * Watches network connectivity and traffic for the whole app from one shared object.
 * startMonitoring starts a repeating worker that turns the device-wide TrafficStats totals into
 * download and upload rates held in two string fields. On Lollipop and later it registers a
 * ConnectivityManager network callback; on older versions it registers a CONNECTIVITY_ACTION
 * broadcast receiver. Both paths turn system events into connected, disconnected and
 * WIFI/MOBILE/OTHER type calls on every registered OnNetListener. No connection state is stored or
 * replayed, so listeners added late only see later events.
 */
package com.welnotix.android.framework.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.TrafficStats
import android.os.Build
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 网络监听工具类（网络状态、网络速度实时网络监听）
 */
object NetConnectStatusManager {

    val logTag = "NetConnectStatusManager"
    /**
     * Cached by getConnectivityManager; stays null until the first lookup that does not throw.
     */
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Created once by startSpeedRecorder and reused by later calls.
     */
    private var netSpeedWorker: CountDownWorker?=null

    /**
     * Previous samples for the rate calculators, in kilobytes and epoch milliseconds. A time of 0
     * means no sample has been taken yet, which makes the first computed rate 0.
     */
    private var lastRxBytes = 0L
    private var lastTxBytes = 0L
    private var lastRxTime = 0L
    private var lastTxTime = 0L


    /**
     * Copy-on-write list: each notify loop iterates a snapshot, so a listener may add or remove
     * listeners inside a callback without disturbing the loop in progress.
     */
    private val listeners: CopyOnWriteArrayList<OnNetListener> = CopyOnWriteArrayList()

    /**
     * Kept so the same object can be passed to registerNetworkCallback; it is assigned only on the
     * Lollipop-and-later path.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null


    /**
     * Used only before Lollipop. It maps the legacy network type constants onto NetConnectType,
     * and any type other than mobile or wifi, ethernet included, is reported as OTHER.
     */
    private val netChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val info = getConnectivityManager()?.activeNetworkInfo
                // A null activeNetworkInfo, meaning no active network, is sent as disconnected.
                if (info != null) {
                    // A connected network triggers onNetConnected first and then onNetTypeChanged,
                    // so listeners learn of the connection before its type.
                    if (info.isConnected) {
                        LogUtils.i(logTag, "广播监听：网络已连接")
                        notifyConnected()
                        when (info.type) {
                            ConnectivityManager.TYPE_MOBILE -> notifyNetTypeChanged(NetConnectType.MOBILE)
                            ConnectivityManager.TYPE_WIFI -> notifyNetTypeChanged(NetConnectType.WIFI)
                            else -> notifyNetTypeChanged(NetConnectType.OTHER)
                        }

                    } else {
                        LogUtils.i(logTag, "广播监听：网络已断开")
                        notifyDisconnected()
                    }
                } else {
                    LogUtils.i(logTag, "广播监听：网络已断开")
                    notifyDisconnected()
                }
            }
        }
    }

    /**
     * Looks the service up lazily from the application context and caches it. If the lookup
     * throws, null is returned and the next call tries again, so every caller uses safe calls.
     */
    private fun getConnectivityManager(): ConnectivityManager? {
        if (connectivityManager == null) {
            try {
                connectivityManager =
                    BaseApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            } catch (e: Exception) {

            }
        }
        return connectivityManager
    }

    /**
     * Latest rates in kilobytes per second, as Float text. Both start as "0", and the worker's
     * first tick writes "0.0".
     */
    private var downloadSpeed = "0"
    private var uploadSpeed = "0"


    /**
     * Rate = kilobyte delta × 1000 / elapsed milliseconds, i.e. KB/s. Example: totals of 5000 and
     * then 7048 KB sampled 1000 ms apart give 2048 × 1000 / 1000 = 2048.0. Every call overwrites
     * the stored sample, so each rate covers only the gap since the previous call.
     */
    private fun calculateRxSpeed(): String {
        val currentRxKilobytes = getRxKilobytes()
        val currentTime = System.currentTimeMillis()
        val rxSpeed = if (lastRxTime == 0L) 0f else ((currentRxKilobytes - lastRxBytes) * 1000).toFloat() / (currentTime - lastRxTime)
        lastRxTime = currentTime
        lastRxBytes = currentRxKilobytes
        return rxSpeed.toString()
    }

    /**
     * Same calculation as calculateRxSpeed, applied to the transmitted total and using its own
     * sample fields.
     */
    private fun calculateTxSpeed(): String {
        val currentTxKilobytes = getTxKilobytes()
        val currentTime = System.currentTimeMillis()
        val txSpeed = if (lastTxTime == 0L) 0f else ((currentTxKilobytes - lastTxBytes) * 1000).toFloat() / (currentTime - lastTxTime)
        lastTxTime = currentTime
        lastTxBytes = currentTxKilobytes
        return txSpeed.toString()
    }

    private fun notifyConnected() {
        for (listener in listeners) {
            listener.onNetConnected()
        }
    }

    private fun notifyNetTypeChanged(netType: NetConnectType) {
        for (listener in listeners) {
            listener.onNetTypeChanged(netType)
        }
    }

    private fun notifyDisconnected() {
        for (listener in listeners) {
            listener.onNetDisconnected()
        }
    }

    /**
     * Returns the value last written by the speed worker, not a fresh measurement.
     */
    fun getDownloadSpeed():String?{
        return downloadSpeed
    }

    /**
     * Reads the app's own PackageInfo with no extra flags; any exception is printed and null is
     * returned.
     */
    fun getPackageInfo(context: Context): PackageInfo? {
        var packageInfo: PackageInfo? = null
        try {
            val applicationContext = context.applicationContext
            applicationContext?.packageManager?.let {
                packageInfo = it.getPackageInfo(context.packageName, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return packageInfo
    }


    /**
     * Device-wide received total, integer-divided to kilobytes, so partial kilobytes are dropped;
     * an exception gives 0.
     */
    fun getRxKilobytes(): Long {
        try {
            return TrafficStats.getTotalRxBytes() / 1024
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getTxKilobytes(): Long {
        try {
            return TrafficStats.getTotalTxBytes() / 1024
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getUploadSpeed(): String? {
        return uploadSpeed
    }

    /**
     * Needs BaseApplication.mContext to be set, because both the lazy ConnectivityManager lookup
     * and the receiver registration use it.
     */
    fun startMonitoring() {

        getPackageInfo(BaseApplication.mContext)

        startSpeedRecorder()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            networkCallback = object : ConnectivityManager.NetworkCallback() {

                // Only the connection is reported here; the type follows from
                // onCapabilitiesChanged.
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    LogUtils.i(logTag, "网络已连接")
                    notifyConnected()
                }

                // A type is reported only once the network has the VALIDATED capability, so a
                // network that has not passed validation yields connected but no type. Wi-Fi Aware
                // is grouped with WIFI, and ethernet is grouped with cellular as MOBILE.
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)

                    LogUtils.i(logTag, "网络连接改变")

                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                        ) {
                            notifyNetTypeChanged(NetConnectType.WIFI)
                            LogUtils.i(logTag, "当前网络 WIFI")
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        ) {
                            notifyNetTypeChanged(NetConnectType.MOBILE)
                            LogUtils.i(logTag, "当前网络 蜂窝网络")
                        } else {
                            notifyNetTypeChanged(NetConnectType.OTHER)
                            LogUtils.i(logTag, "当前网络 未知网络，包括蓝牙、VPN、LoWPAN")
                        }
                    }

                }

                // Fires for each lost network, so losing any one network tells listeners they are
                // disconnected.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtils.i(logTag, "网络已断开")
                    notifyDisconnected()
                }

            }

            // The request adds no criteria of its own. If registration fails, the error is printed
            // and no connectivity events arrive, while the speed worker keeps running.
            val networkRequest = NetworkRequest.Builder().build()
            try {
                getConnectivityManager()?.registerNetworkCallback(networkRequest, networkCallback!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Pre-Lollipop path: the receiver is registered on the application context for the
            // legacy connectivity broadcast.
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            BaseApplication.mContext.registerReceiver(netChangeReceiver, filter)
        }
    }

    /**
     * A listener already present is skipped, so each listener receives each event once.
     */
    fun addListener(listener: OnNetListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Cancels any running worker before starting it again, so repeated calls restart the one
     * worker instead of adding a second. Each onTick refreshes both stored rates.
     */
    fun startSpeedRecorder(){
        netSpeedWorker?.cancel()
        if (netSpeedWorker==null){
            netSpeedWorker=object :CountDownWorker(86400000,1000){
                override fun onTick(millisUntilFinished: Long) {
                    downloadSpeed = calculateRxSpeed()
                    uploadSpeed = calculateTxSpeed()
                }

                override fun onFinish() {

                }
            }
        }
        netSpeedWorker?.start()
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun removeListener(listener: OnNetListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }


    /**
     * 网络状态监听
     */
    interface OnNetListener {
        fun onNetConnected()
        fun onNetDisconnected()
        fun onNetTypeChanged(netType: NetConnectType)
    }

    /**
     * 网络类型
     */
    enum class NetConnectType {
        /**
         * On the callback path ethernet is reported as MOBILE, while on the broadcast path it
         * falls into OTHER.
         */
        WIFI, MOBILE, OTHER
    }

}

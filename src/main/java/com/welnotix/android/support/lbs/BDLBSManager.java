/*
 * Wraps one shared Baidu LocationClient and caches the latest fix it reports. The singleton
 * configures the client once. An internal listener stays registered for the object's life and
 * stores each non-null location, which getLocation returns. startLocation adds a caller's
 * listener, starts the client if needed and asks for an immediate fix; stopLocation and
 * destroyService stop the client and unregister that listener. isLocationSuccess judges a result
 * by its location type code.
 */
package com.welnotix.android.support.lbs;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图LBS管理器
 */
public final class BDLBSManager {
    private static final int CODE_GPS_SUCCESS = 61;
    private static final int CODE_NETWORK_SUCCESS = 161;
    /**
     * 坐标类型 bd09ll(百度经纬度坐标);bd09(百度墨卡托坐标);gcj02(国测局经纬度坐标)
     */
    private static final String COORD_TYPE_BD09 = "bd09";

    private static final String COORD_TYPE_BD0911 = "bd09ll";
    private static final String COORD_TYPE_GCJ = "gcj02";

    /**
     * Milliseconds, given to setScanSpan, so while started the client reports about every 10
     * seconds.
     */
    private static final int REQUEST_INTERVAL = 10000;// 请求时间周期
    private static BDLBSManager mBdlbsManager;
    private LocationClient mLocationClient;
    private BDLocation mLocation;
    private static final String TAG = "BDLBSManager";
    private BDLocationListener mBDLocationListener;
    /**
     * Registered in the constructor and never unregistered, so mLocation keeps updating whenever
     * the client runs, whatever caller listener is set.
     */
    private final BDLocationListener mStoreListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mLocation = location;
        }
    };

    public static BDLBSManager getInstance(Context context) {
        // Only the first call's context is used; later calls get the same instance and their
        // context is ignored.
        synchronized (BDLBSManager.class) {
            if (null == mBdlbsManager) {
                mBdlbsManager = new BDLBSManager(context);
            }

        }
        return mBdlbsManager;
    }

    private BDLBSManager(Context context) {
        // The application context is held, so the long-lived singleton keeps no reference to the
        // caller's Activity.
        mLocationClient = new LocationClient(context
                .getApplicationContext());
        // 设置client参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度模式
        option.setCoorType(COORD_TYPE_GCJ);// 国测局经纬度坐标
        option.setScanSpan(REQUEST_INTERVAL);
        option.setNeedDeviceDirect(false);
        option.setIsNeedAddress(true);// 包含地址信息
        option.setOpenGps(true);
        // 把option给LocationClient
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mStoreListener);

    }

    public boolean isLocationSuccess(BDLocation bdLocation) {
        // Only types 61 and 161 count as success. Example: 61 gives true, 161 gives true, 62 gives
        // false, and null gives false.
        if (null == bdLocation || (bdLocation.getLocType() != CODE_GPS_SUCCESS && bdLocation.getLocType() != CODE_NETWORK_SUCCESS)) {
            return false;

        } else {
            return true;
        }

    }

    public BDLocation getLocation() {
        // Null until the first non-null callback; after stopLocation or destroyService it still
        // returns the last fix.
        return mLocation;
    }

    /**
     * 开始监听地址
     */
    public void startLocation(BDLocationListener bdLocationListener) {
        mBDLocationListener = bdLocationListener;
        // The new listener is stored so stopLocation can unregister it later; the stored listener
        // also gets each callback.
        mLocationClient.registerLocationListener(mBDLocationListener);
        if (!mLocationClient.isStarted()) {

            mLocationClient.start();

        }
        // 临时发起单次定位
        mLocationClient.requestLocation();

    }

    /**
     * 关闭监听地址
     */
    public void stopLocation() {
        // Only the caller's listener is removed; mStoreListener stays registered for the next
        // start.
        mLocationClient.stop();
        if (mBDLocationListener != null)
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        mBDLocationListener = null;
    }

    /**
     * 销毁
     */
    public void destroyService() {
        // Same steps as stopLocation with null checks; the singleton and its cached location
        // remain.
        if (null != mLocationClient)
            mLocationClient.stop();
        if (null != mLocationClient && mBDLocationListener != null)
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        mBDLocationListener = null;

    }
}

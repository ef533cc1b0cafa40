/*
 * A command-driven module registered under ModuleID.GLOBAL. onLoadCommandMap binds four CommandIDs
 * to public methods by name, and those methods are then run as commands. It locates the device
 * through the Baidu location manager, keeps the last known place in static fields and in
 * SecretFileUtil storage, and publishes success or failure as commands. It also reports the
 * installed-app list and fetches medal and dress-up data into DevicesCache. All network work is
 * asynchronous; only the dress-up request does anything on failure, and that is to log.
 */
package com.welnotix.android.modules.global;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welnotix.android.GlideApp;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseModule;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.AppInfoResult;
import com.welnotix.android.cloudapi.result.BadgeResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.DressBean;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.support.lbs.Address;
import com.welnotix.android.support.lbs.BDLBSManager;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.RoomResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.ListDataWrapper;
import com.welnotix.android.utils.retrofit.NetCallBack;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GlobalModule extends BaseModule {

    private static final String TAG = "GlobalModule";

    @Override
    protected ModuleID id() {
        return ModuleID.GLOBAL;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> methodMap) throws NoSuchMethodException {
        // Methods are looked up by name string, which is why NoSuchMethodException can be thrown
        // here, so renaming any target method requires changing its string too.
        CommandMapBuilder.from(this, methodMap)
                .build(CommandID.LOCATION, "location")
                .build(CommandID.REQUEST_MEDALS_LIST, "requestMedalsList")
                .build(CommandID.REPORT_APP_LIST, "reportAppList")
                .build(CommandID.REQUEST_STOP_BAIDU_LOCATION_SERVICE, "stopBaiduLocation");
    }

    /**
     * Tears down the shared location service; the null check guards against getInstance returning
     * no manager.
     */
    public void stopBaiduLocation() {
        final BDLBSManager bdlbsManager = BDLBSManager.getInstance(BaseApplication.getApplication());
        if (bdlbsManager != null) {
            bdlbsManager.destroyService();
        }
    }

    @Override
    public long timeOutInMills() {
        // 15 seconds, expressed in milliseconds.
        return 15 * 1000;
    }

    public void reportAppList() {
        // Nothing is sent when no app info has been cached yet.
        AppInfoResult appInfoResult = DevicesCache.INSTANCE.getAppInfo();
        if (appInfoResult != null) {
            String appInfoJson = JSONUtils.toJsonString(appInfoResult.getAppInfoList());
            // The user id is sent only for a logged-in user; otherwise 0 is sent.
            PublicAPI.reportAppList(EnvironmentUtils.getPackageName(), EnvironmentUtils.Config.getProcessAppVersion(),
                    appInfoResult.getmSystem(), appInfoResult.getmSystemVersion(), appInfoResult.getmNetworkType(),
                    appInfoResult.getmManufacturer(), appInfoResult.getmDeviceID(), appInfoResult.getmProvidersName(),
                    appInfoResult.getmChannel(), appInfoJson, UserUtils.isAlreadyLogin() ? UserUtils.getUserId() : 0)
                    .execute(new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // Records when the last successful report happened.
                            Preferences.edit().putLong("report_app_info_time", System.currentTimeMillis());
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {

                        }
                    });
        }
    }

    private void checkIpConnection(String ip, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), 5000);
            boolean isConnected = socket.isConnected();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

        /**
         * Process-wide last known location. Each location() call reloads these fields from
         * storage, and a fix replaces them only when its province name resolves to a code.
         */
        public static String LOCATION_COUNTRY;
        public static String LOCATION_FULL_PROVINCE;
        public static String LOCATION_CITY;
        public static String LOCATION_DISTRICT;
        public static String LOCATION_FULL_ADRESS;
        public static Double LOCATION_LON;
        public static Double LOCATION_LAT;

    /**
     * Any non-null isinit marks an initial request, which triggers one extra analytics location
     * report.
     */
    public void location(final Object isinit) {
        final BDLBSManager bdlbsManager = BDLBSManager.getInstance(BaseApplication.getApplication());
                    // The seeded values come from strings written by String.valueOf(double), for
                    // example 116.4 stored as "116.4" and parsed back to 116.4; before any fix,
                    // the default "0.0" yields 0.0.
                    LOCATION_LON = Double.valueOf(SecretFileUtil.getInstance().getString("last_longitude", "0.0"));
                    LOCATION_LAT = Double.valueOf(SecretFileUtil.getInstance().getString("last_latitude", "0.0"));
                    LOCATION_COUNTRY = SecretFileUtil.getInstance().getString("last_country", "");
                    LOCATION_FULL_PROVINCE = SecretFileUtil.getInstance().getString("last_full_province_name", "");
                    LOCATION_CITY = SecretFileUtil.getInstance().getString("last_city", "");
                    LOCATION_DISTRICT = SecretFileUtil.getInstance().getString("last_district", "");
                    LOCATION_FULL_ADRESS = SecretFileUtil.getInstance().getString("last_full_adress", "");
            bdlbsManager.startLocation(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Location is stopped on the first good fix, and LOCATION_SUCCESS carrying the
                    // raw BDLocation is dispatched before the stored fields below are updated.
                    if (bdlbsManager.isLocationSuccess(bdLocation)) {
                        bdlbsManager.stopLocation();
                        CommandCenter.instance().exeCommand(new Command(CommandID.LOCATION_SUCCESS, bdLocation), ModuleID.GLOBAL);
                        Map<String, String> pronviceMap = Address.getPronviceMap();
                        String countryName = bdLocation.getCountry();
                        String fullProvinceName = bdLocation.getProvince();
                        // Province code is looked up by province name; when the name is missing
                        // from the map, nothing is persisted and the fields keep their reloaded
                        // values.
                        String provinceCode = pronviceMap.get(bdLocation.getProvince());
                        String cityCode = bdLocation.getCity();
                        String district = bdLocation.getDistrict();
                        String address = bdLocation.getAddrStr();
                        if (!com.welnotix.android.sdk.lib.util.StringUtils.isEmpty(provinceCode)) {
                            SecretFileUtil.getInstance().putString("last_country", countryName);
                            SecretFileUtil.getInstance().putString("last_province", provinceCode);
                            SecretFileUtil.getInstance().putString("last_full_province_name", fullProvinceName);
                            SecretFileUtil.getInstance().putString("last_city", cityCode);
                            SecretFileUtil.getInstance().putString("last_district", district);
                            SecretFileUtil.getInstance().putString("last_full_adress", address);
                            // The store takes strings, so coordinates are written as text and
                            // parsed back with Double.valueOf in the seeding step.
                            SecretFileUtil.getInstance().putString("last_longitude", String.valueOf(bdLocation.getLongitude()));
                            SecretFileUtil.getInstance().putString("last_latitude", String.valueOf(bdLocation.getLatitude()));
                            LOCATION_COUNTRY = countryName;
                            LOCATION_FULL_PROVINCE = fullProvinceName;
                            LOCATION_CITY = cityCode;
                            LOCATION_DISTRICT = district;
                            LOCATION_FULL_ADRESS = address;
                            LOCATION_LON = bdLocation.getLongitude();
                            LOCATION_LAT = bdLocation.getLatitude();
                        }
                        // Analytics gets a success report on every good fix, plus a second report
                        // for an initial request.
                        SensorsUtils.getInstance().reportLocation(true);
                            if (isinit != null) {
                                SensorsUtils.getInstance().reportLocation();
                            }
                    } else {
                        // On failure the fail command is sent and the failure reported before
                        // location is stopped.
                        CommandCenter.instance().exeCommand(new Command(CommandID.LOCATION_FAIL), ModuleID.GLOBAL);
                        SensorsUtils.getInstance().reportLocation(false);
                                bdlbsManager.stopLocation();
                            }
                        }
            });
    }


    /**
     * Requests page 1 with size 30 of the full room list, then stamps the same page and size onto
     * the result before caching it under RoomListType.ALL.
     */
    private void requestRoomList(){
        PublicAPI.allStarRoomList(1, 30).execute(new RequestCallback<RoomListResult>() {
            @Override
            public void onRequestSuccess(RoomListResult roomListResult) {
                roomListResult.setPage(1);
                roomListResult.setSize(30);
                RoomResultUtils.cacheRoomListResult(RoomListType.ALL, roomListResult);
            }

            @Override
            public void onRequestFailure(RoomListResult roomListResult) {

            }
        });
    }

    /**
     * On success, keeps only medals of type "4", preloads their icons and replaces the cached
     * badge list; a null result or an empty list leaves the cache untouched. The dress-up request
     * is fired right away and does not wait for this one.
     */
    public void requestMedalsList(){
        UserSystemAPI.requestMedalsList().execute(new RequestCallback<BadgeResult>() {
            @Override
            public void onRequestSuccess(BadgeResult result) {
                if (result != null){
                    List<UserBadgeResult.Data> data = result.getMedalsList();
                    if (data != null && data.size() > 0) {
						// 缓存勋章列表
						List<UserBadgeResult.Data> badgeList = new ArrayList<>();
						for (UserBadgeResult.Data badge : data) {
							if (StringUtils.equal(badge.getmMedalType(), "4")) {
								badgeList.add(badge);
								// 预加载勋章图标
								String url = badge.getmPicUrl();
								if (!StringUtils.isEmpty(url)) {
									// The application context ties the preload to the app rather
									// than to any screen's lifecycle.
									GlideApp.with(BaseApplication.getApplication()).load(url).preload();
								}
							}
						}
						// Stored even when the list is empty, so a response with no type-4 medals
						// clears the cached badges.
						DevicesCache.INSTANCE.setBadgeList(new ListDataWrapper<>(badgeList));
                    }
                }
            }

            @Override
            public void onRequestFailure(BadgeResult result) {

            }
        });

        getAllDressUp();
    }

    public void getAllDressUp(){
        // Calls the V5 host, parses the reply as DressBean and applies retry(3) before giving up.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service.class)
                .getAllDress()
                .setClass(DressBean.class)
                .retry(3)
                .enqueue(new NetCallBack<DressBean>() {
                    @Override
                    public void onRequestSuccess(DressBean dressBean) {
                        // Logs how many entries arrived, then caches the whole bean.
                        LogUtils.d("getAllDressUp","size:"+dressBean.getData().size());
                        DevicesCache.INSTANCE.setDressBean(dressBean);
                    }

                    @Override
                    public void onRequestFailure(DressBean dressBean) {

                        // On failure the message is only logged, and the previously cached bean
                        // stays in place.
                        LogUtils.e("getAllDressUp",dressBean.getMessage());
                    }
                });
    }

}

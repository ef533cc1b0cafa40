/*
 * Holds the shared helpers for the room plaza list: a lazily created singleton that builds the
 * adapter and issues the plaza and load-more requests. Per-section layout settings are kept in
 * nested Serializable config classes. RecyclerViewConfig fills any section that has no config with
 * defaults and indexes all five sections by the ITEM_ keys. initConfig must run before
 * getBaseCofig, because the lookup map is transient and only built there.
 */
package com.welnotix.android.utils;

import android.content.Context;

import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.HeatRoomData;
import com.welnotix.android.cloudapi.result.PlazaResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.adapter.RoomPlazaAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 房间专用RecyclerView的组件
 */
public class RecyclerViewComponent {

    public static final String ITEM_TOP = "Top";
    public static final String ITEM_GM = "gm";
    public static final String ITEM_AUDIO = "audio";
    public static final String ITEM_HOT = "hot";
    public static final String ITEM_FAV_STAR = "favStar";

    /**
     * Cleared by destory, so the next getInstance call creates a new object.
     */
    private static RecyclerViewComponent instance = null;

    private RecyclerViewComponent() {
    }

    /**
     * 提供的外部获取单例的方法
     *
     * @return 单例对象
     */
    public static RecyclerViewComponent getInstance() {
        // Double-checked creation: the outer test avoids locking once the instance exists, and the
        // inner test stops a second thread that waited on the lock from creating another object.
        if (instance == null) {
            synchronized (RecyclerViewComponent.class) {
                if (instance == null) {
                    instance = new RecyclerViewComponent();
                }
            }
        }
        return instance;
    }


    /**
     * 获取房间适配器
     */
    public RoomPlazaAdapter getAdapter(Context context) {
        return new RoomPlazaAdapter(context);
    }


    /**
     * 请求广场房间数据
     */
    public void pullRefreshRequest(final long time, final RequestCallback<PlazaData> callback) {
        // The time value is passed through and the second argument is fixed at 0L; results of
        // either outcome go to the caller's callback unchanged.
        PublicAPI.requestPlazaData(time, 0L)
                .execute(new RequestCallback<PlazaResult>() {
                    @Override
                    public void onRequestSuccess(PlazaResult resultData) {
                        // A null callback is allowed; the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onRequestSuccess(resultData);
                        }
                    }

                    @Override
                    public void onRequestFailure(PlazaResult resultData) {
                        if (callback != null) {
                            callback.onRequestFailure(resultData);
                        }
                    }
                });
    }


    /**
     * 加载更多
     *
     * @param tag     标签
     * @param size    每页的数量
     * @return 请求对象
     */
    public Request<HeatRoomData> loadMoreRequest(int tag, int size, String userIds) {
        // Unlike pullRefreshRequest, this only builds the request and leaves executing it, and
        // handling the result, to the caller.
        return PublicAPI.requestJingXuanRooms(tag, size, userIds);
    }

    public void destory() {
        instance = null;
    }

    public static class RecyclerViewConfig extends BaseConfig implements Serializable {
        private static final long serialVersionUID = 1357217191420298350L;

        /**
         * Being transient, this map is not serialized and is null after deserialization until
         * initConfig runs again.
         */
        public transient Map<String, BaseConfig> allConfigs;

        public BaseConfig topViewConfig;
        public BaseConfig gmConfig;
        public BaseConfig audioConfig;
        public BaseConfig hotConfig;
        public BaseConfig favStarConfig;
        public boolean isConfig;

        /**
         * The keys used here match ITEM_TOP, ITEM_GM, ITEM_AUDIO, ITEM_HOT and ITEM_FAV_STAR,
         * which is how getBaseCofig finds each section.
         */
        public void initConfig() {
            allConfigs = new HashMap<>(5);

            // Every section is passed false, so any one that is missing gets two columns.
            topViewConfig = checkConfig(false, topViewConfig);
            allConfigs.put("Top", topViewConfig);

            gmConfig = checkConfig(false, gmConfig);
            allConfigs.put("gm", gmConfig);

            audioConfig = checkConfig(false, audioConfig);
            allConfigs.put("audio", audioConfig);

            hotConfig = checkConfig(false, hotConfig);
            allConfigs.put("hot", hotConfig);

            favStarConfig = checkConfig(false, favStarConfig);
            allConfigs.put("favStar", favStarConfig);
        }

        /**
         * An existing config is returned as is; only a null one is replaced by a visible, rounded,
         * labelled default without item spacing.
         */
        public BaseConfig checkConfig(boolean canOneLine, BaseConfig config) {
            if (config != null) {
                return config;
            } else {
                BaseConfig baseConfig = new BaseConfig();
                // For example, canOneLine true gives 1 column and false gives 2.
                baseConfig.columnNum = canOneLine ? 1 : 2;
                baseConfig.isVisible = true;
                baseConfig.itemHasRadius = true;
                baseConfig.itemShowLable = true;
                baseConfig.itemSpacingIsShow = false;
                return baseConfig;
            }
        }

        /**
         * Returns null for an unknown key.
         */
        public BaseConfig getBaseCofig(String key) {
            return allConfigs.get(key);
        }
    }

    public static class BaseConfig implements Serializable {
        private static final long serialVersionUID = -3809996825025204497L;
        /**
         * 列数
         */
        public int columnNum;
        /**
         * 是否显示
         */
        public boolean isVisible;

        /**
         * item的圆角是否存在
         */
        public boolean itemHasRadius;

        /**
         * item上的文字标题是否显示
         */
        public boolean itemShowLable;

        /**
         * item之间的间隔
         */
        public int space;

        /**
         * item之间的间隔是否显示
         */
        public boolean itemSpacingIsShow;
    }


    public PlazaData getPlazaData() {
        return null;
    }

}

/*
 * Reads the app's remote configuration out of FlintCache by fixed key and turns each entry into a
 * typed value for callers. Flags and numbers go through FlintCache's typed get with an inline
 * fallback, JSON values are parsed into beans by JSONUtils (with a Gson TypeToken when the target
 * is generic), and a few are handed back as org.json objects. Parse and read failures are caught
 * and logged, after which many getters build a default bean or list, while others return null, so
 * callers must check which kind they use. The class holds no state of its own: initialize fills
 * the shared cache through FlintManager when it is empty, and clearCache empties it, after which
 * every getter falls back until the cache is refilled.
 */
package com.welnotix.android.sdk.lib.util;

import com.welnotix.android.cloudapi.result.NewUserTaskAlertConfig;
import com.welnotix.android.cloudapi.PropertiesAPI;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.cloudapi.PropertiesAPI;
import com.welnotix.android.cloudapi.data.FestivalTimeStampFlint;
import com.welnotix.android.cloudapi.data.ShenHaoCongfig;
import com.welnotix.android.cloudapi.result.ImPayTipConfig;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.ACT_2339Flint;
import com.welnotix.android.cloudapi.data.AppSkinConfig;
import com.welnotix.android.cloudapi.data.ArenaConfig;
import com.welnotix.android.cloudapi.data.BankChooseInfoConfig;
import com.welnotix.android.cloudapi.data.FollowGuideConfig;
import com.welnotix.android.cloudapi.data.GameRoomData;
import com.welnotix.android.cloudapi.data.GiftCountInfo;
import com.welnotix.android.cloudapi.data.GuardRoomEnterConfig;
import com.welnotix.android.cloudapi.data.H5_2339Flint;
import com.welnotix.android.cloudapi.data.HybridActivityConfig;
import com.welnotix.android.cloudapi.data.KibanaConfig;
import com.welnotix.android.cloudapi.data.LoginCheckFlint;
import com.welnotix.android.cloudapi.data.MeMeZegoAvConfig;
import com.welnotix.android.cloudapi.data.MemoryThresholdData;
import com.welnotix.android.cloudapi.data.MsgChatData;
import com.welnotix.android.cloudapi.data.MsgIconOrder;
import com.welnotix.android.cloudapi.data.PayDiffChannelConfig;
import com.welnotix.android.cloudapi.data.PayItemDescConfig;
import com.welnotix.android.cloudapi.data.PkGameBloodInit;
import com.welnotix.android.cloudapi.data.PullStreamUrlFlint;
import com.welnotix.android.cloudapi.data.SearchConfig;
import com.welnotix.android.cloudapi.data.SocketFlint;
import com.welnotix.android.cloudapi.data.VideoQualityRepBean;
import com.welnotix.android.cloudapi.data.YoungthModeWrap;
import com.welnotix.android.cloudapi.data.ZegoLogUploadInfo;
import com.welnotix.android.cloudapi.result.BoxTabConfig;
import com.welnotix.android.cloudapi.result.EffectResourceConfig;
import com.welnotix.android.cloudapi.result.EmojiConfig;
import com.welnotix.android.cloudapi.result.ImSwitchFlint;
import com.welnotix.android.cloudapi.result.PayBannerConfig;
import com.welnotix.android.cloudapi.result.SearchRankResult;
import com.welnotix.android.cloudapi.result.StarVipPicConfig;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.framework.utils.FlintManager;
import com.welnotix.android.utils.report.MemeReporter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用属性
 */
public class PropertiesUtils {
    /**
     * Log tag passed to LogUtils by the getters that log with a tag; it is public and non-final,
     * so any caller can change it.
     */
    public static String TAG = "PropertiesUtils";

    /**
     * Fetches the remote configs (FlintManager.requestAllConfig) when FlintCache holds none yet; the
     * launcher fetches them at each start, so the getters below read that answer.
     */
    public static void initialize() {
        // A cache holding even one key, however old, skips the request below; only a cache that is
        // entirely empty, or reports null, triggers a full fetch.
        String[] keys = FlintCache.INSTANCE.getCache().allKeys();
        if (keys == null || keys.length == 0) {
            FlintManager.requestAllConfig();
        }
    }

    /**
     * Returns null when the "rank" key is absent or cannot be parsed; the exception is swallowed
     * without any log.
     */
    public static SearchRankResult getSearchRank() {
        SearchRankResult searchRankResult = null;
        try {
            Type type = new TypeToken<SearchRankResult>() {
            }.getType();
            String resultJson = FlintCache.INSTANCE.get("rank", "");
            searchRankResult = JSONUtils.fromJsonString(resultJson, type);

        }catch (Exception e){}
        return  searchRankResult;
    }

    /**
     * The value is first parsed by org.json, so anything that is not a JSON object throws and
     * gives null; the "{}" fallback reaches JSONUtils as an empty object instead.
     */
    public static HybridActivityConfig getHybridActivityConfigList() {
        try {
            String value = FlintCache.INSTANCE.get("wv_activity", "{}");
            JSONObject jsonObject = new JSONObject(value);
            return JSONUtils.fromJsonString(jsonObject.toString(), HybridActivityConfig.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }


    public static boolean getSvgaRecycle(){
        return FlintCache.INSTANCE.get("svgaRecycle", false);
    }

    public static Boolean getWebviewCache(){
        return FlintCache.INSTANCE.get("webviewCache", false);
    }

    public static Boolean getHookThreadStackOpen(){
        return FlintCache.INSTANCE.get("hookStackSizeOpen", false);
    }
    /**
     * Falls back to 0 when the key is unset; callers receive that 0 as it is.
     */
    public static int getPoolThreadStackSize(){
        return FlintCache.INSTANCE.get("hookPoolStackSizeNew", 0);
    }

    public static int getMinSupportVersion(){
        return FlintCache.INSTANCE.get("min_support_sys_version", 0);
    }
    /**
     * 获取使用的线程栈大小
     */
    public static int getThreadStackSize(){
        // 512 is used whenever the server has not set "useStackSize".
        return FlintCache.INSTANCE.get("useStackSize", 512);
    }

    public static Boolean getPatrons(){
        return FlintCache.INSTANCE.get("patronsOn", true);
    }

    public static Boolean getReportThread(){
        return FlintCache.INSTANCE.get("reportThreadCount", false);
    }

    /**
     * An unset key gives 1000; Integer.MAX_VALUE is returned only when the cache read itself
     * throws.
     */
    public static int getH5PlayRecreateTimes(){
        try {
            return FlintCache.INSTANCE.get("h5RecreateTimes", 1000);
        } catch (Exception e) {
            LogUtils.e(TAG,e.getMessage());
        }
        return Integer.MAX_VALUE;
    }


    /**
     * Never null: a missing key, a parse failure or a null parse result all end in a fresh
     * MeMeZegoAvConfig with its own field defaults.
     */
    public static MeMeZegoAvConfig getMeMeZegoAvConfig(){
        MeMeZegoAvConfig meMeZegoAvConfig = null;
        try {
            String data = FlintCache.INSTANCE.get("zegoAvConfig", "");
            meMeZegoAvConfig = JSONUtils.fromJsonString(data,MeMeZegoAvConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(meMeZegoAvConfig == null)meMeZegoAvConfig = new MeMeZegoAvConfig();


        return meMeZegoAvConfig;
    }

    /**
     * Unlike getMeMeZegoAvConfig, this stage variant has no default bean and returns null when
     * "zegoAvStageConfig" is missing or malformed.
     */
    public static MeMeZegoAvConfig getMeMeZegoStageAvConfig(){
        MeMeZegoAvConfig meMeZegoAvConfig = null;
        try {
            String data = FlintCache.INSTANCE.get("zegoAvStageConfig", "");
            meMeZegoAvConfig = JSONUtils.fromJsonString(data,MeMeZegoAvConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meMeZegoAvConfig;
    }


    /**
     * Never null: both a null parse result and a thrown exception are replaced by a new
     * PkGameBloodInit.
     */
    public static PkGameBloodInit getPkGameBloodInit(){
        PkGameBloodInit pkGameBloodInit;

        try {
            String data = FlintCache.INSTANCE.get("pk_game_blood_init", "{}");
            pkGameBloodInit = JSONUtils.fromJsonString(data,PkGameBloodInit.class);
            if(pkGameBloodInit == null){
                pkGameBloodInit =  new PkGameBloodInit();
            }

        } catch (Exception e) {
            pkGameBloodInit =  new PkGameBloodInit();
        }
        return pkGameBloodInit;
    }


    /**
     * Null both when parsing throws and when JSONUtils yields nothing for the stored string.
     */
    public static VideoQualityRepBean getVideoQualityReport(){
        VideoQualityRepBean videoQualityRepBean = null;
        try {
            String data = FlintCache.INSTANCE.get("video_quality_report", "");
            videoQualityRepBean = JSONUtils.fromJsonString(data,VideoQualityRepBean.class);
        } catch (Exception e) {
            return null;
        }
        return videoQualityRepBean;
    }

    /**
     * Reads the "login_check" key; getLoginCheck(true) reads "login_check_next" instead.
     */
    public static LoginCheckFlint getLoginCheck() {
        return getLoginCheck(false);
    }
    /**
     * Never null: a parsed bean is returned at once, and any failure or empty result falls through
     * to the default built below.
     */
    public static LoginCheckFlint getLoginCheck(boolean next) {
        LoginCheckFlint loginCheckFlint =null;
        try {
            String data = FlintCache.INSTANCE.get(next? "login_check_next" : "login_check", "");
            loginCheckFlint = JSONUtils.fromJsonString(data,LoginCheckFlint.class);
            if(loginCheckFlint != null){
                return loginCheckFlint;
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage(), Log.getStackTraceString(e));
        }
        // Reached only without a parsed bean, so the fallback is built here with protocol type 3.
        if (loginCheckFlint == null) {
            loginCheckFlint = new LoginCheckFlint();
            loginCheckFlint.setLoginPprotocolType(3);
        }
        return loginCheckFlint;
    }


    /**
     * Parsed as a raw List, so the List<String> type is unchecked and the elements are whatever
     * JSONUtils produces for untyped values; null on failure. The raw value is logged at info
     * level on every call.
     */
    public static List<String> getSendGiftAgeCheckChannel() {
        List<String> list = null;
        try {
            String data = FlintCache.INSTANCE.get("send_gift_limit", "");
            list = JSONUtils.fromJsonString(data, List.class);
            LogUtils.i(TAG, "contentStr " + data);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace(TAG, e, false);
        }
        return list;
    }

    /**
     * org.json rejects the "" fallback, so an unset key lands in the catch and an empty JSONObject
     * is returned; callers never get null.
     */
    public static JSONObject getExtensionTypeRoomGifts() {
        try {
            String string = FlintCache.INSTANCE.get("extension_type_room_gifts", "");
            return new JSONObject(string);
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), Log.getStackTraceString(e));
        }
        return new JSONObject();
    }



    /**
     * Same path as getExtensionTypeRoomGifts: an unset or malformed key gives an empty JSONObject
     * rather than null.
     */
    public static JSONObject getGiftFilterGiftRoomIds() {
        try {
            String string = FlintCache.INSTANCE.get("gift_filter_gift_room_ids", "");
            return new JSONObject(string);
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), Log.getStackTraceString(e));
        }
        return new JSONObject();
    }

    /**
     * Needs a TypeToken so the list elements are typed as ItemBeans; without a parsed list, the
     * built-in data of a new PullStreamUrlFlint is returned.
     */
    public static List<PullStreamUrlFlint.ItemBeans> getPullStreamUrlFlint() {


        try {
            String data = FlintCache.INSTANCE.get("pullstreamPrefix", "");
            Type type = new TypeToken<List<PullStreamUrlFlint.ItemBeans>>() {
            }.getType();
            List<PullStreamUrlFlint.ItemBeans> beansList = JSONUtils.fromJsonString(data, type);
            if (beansList != null) {
                return beansList;
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage(), Log.getStackTraceString(e));
        }
        return new PullStreamUrlFlint().getData();
    }


    public static SearchConfig getSearchConfig() {
        SearchConfig config = null;
        try {
            String data = FlintCache.INSTANCE.get("search_config", "");
            config = JSONUtils.fromJsonString(data, SearchConfig.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        //默认值
        if (config == null) {
            config = new SearchConfig();
            config.setSearch_field_scroll_interval(2L);
            config.setSearch_rank_count(5);
        }
        return config;
    }

    /**
     * Never null: a missing or malformed "socket_url" yields a new SocketFlint with its field
     * defaults.
     */
    public static SocketFlint getSocketFlint() {

        try {

            String data = FlintCache.INSTANCE.get("socket_url", "");
            SocketFlint beansList = JSONUtils.fromJsonString(data, SocketFlint.class);

            if (beansList != null) {
                return beansList;
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return new SocketFlint();
    }


    /**
     * Never null: falls back to a new H5_2339Flint on a null result or an exception.
     */
    public static H5_2339Flint getH5_2339() {

        try {
            String data = FlintCache.INSTANCE.get("h5_2339", "");
            H5_2339Flint h5_2339Flint = JSONUtils.fromJsonString(data, H5_2339Flint.class);
            if (h5_2339Flint != null) {
                return h5_2339Flint;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new H5_2339Flint();
    }


    /**
     * Never null: falls back to a new ACT_2339Flint on a null result or an exception.
     */
    public static ACT_2339Flint getAct2339() {

        try {

            String data = FlintCache.INSTANCE.get("act_2339", "");
            ACT_2339Flint beansList = JSONUtils.fromJsonString(data, ACT_2339Flint.class);

            if (beansList != null) {
                return beansList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ACT_2339Flint();
    }


    /**
     * 星曜榜任务入口开关
     *
     * @return boolean
     */
    public static boolean isStarTaskOpen() {
        return FlintCache.INSTANCE.get("star_task_entry_toggle", false);
    }

    /**
     * 游戏邀请开关
     *
     * @return boolean
     */
    public static boolean isGameInviteOpen() {
        return FlintCache.INSTANCE.get("game_invite_show", false);
    }

    /**
     * Never null: a missing or malformed key gives a new GiftCountInfo.
     */
    public static GiftCountInfo getGiftNumDecInputList() {
        GiftCountInfo giftCountInfo = null;
        try {
            String data = FlintCache.INSTANCE.get("gift_number_dec_input_list", "");
            giftCountInfo = JSONUtils.fromJsonString(data, GiftCountInfo.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        //默认值
        if (giftCountInfo == null) {
            giftCountInfo = new GiftCountInfo();
        }
        return giftCountInfo;
    }

    /**
     * Any value that parses to a list, even an empty one, is returned as it is; only a null result
     * or an exception falls back to the built-in list.
     */
    public static List<String> getGiftNumInputList() {
        try {
            String data = FlintCache.INSTANCE.get("gift_number_input_list", "");
            List<String> giftNumInputList = JSONUtils.fromJsonString(data, List.class);
            if (giftNumInputList != null) {
                return giftNumInputList;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return getDefaultGiftNumInputList();
    }

    /**
     * Builds a new mutable list on each call, so callers may change it. Order: a "custom" entry, a
     * "clear balance" entry, then the amounts 299, 199, 66 and 1.
     */
    public static List<String> getDefaultGiftNumInputList() {
        List<String> giftNumInputList;
        giftNumInputList = new ArrayList<String>();

        giftNumInputList.add("自定义");
        giftNumInputList.add("清空余额");
        giftNumInputList.add("299");
        giftNumInputList.add("199");
        giftNumInputList.add("66");
        giftNumInputList.add("1");
        return giftNumInputList;
    }


    public static long getGiftBoardMarqueueVisiblePrice() {
        return FlintCache.INSTANCE.get("gift_board_marqueue_visible_price", 5000);
    }


    /**
     * optString gives "" when the object lacks "js_bridge"; null comes back only when the stored
     * value is not a JSON object.
     */
    public static String getHybridLink() {

        try {
            String string = FlintCache.INSTANCE.get("hybrid_memeyule", "{}");
            JSONObject jsonObject = new JSONObject(string);

            return jsonObject.optString("js_bridge");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }




    /**
     * The new KibanaConfig is used only when parsing throws; a null parse result is returned as
     * null.
     */
    public static KibanaConfig getKibanaConfig() {
        try {
            String string = FlintCache.INSTANCE.get("Kibana", "{}");
            return JSONUtils.fromJsonString(string, KibanaConfig.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return new KibanaConfig();
    }


    /**
     * Null when "youngth_mode_new" is unset or malformed; there is no default bean.
     */
    public static YoungthModeWrap getYoungthModeData() {
        try {
            String string = FlintCache.INSTANCE.get("youngth_mode_new", "");
            return JSONUtils.fromJsonString(string, YoungthModeWrap.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return null;
    }

    /**
     * 40 is used until the server sets "youth_time_lock_min".
     */
    public static long getYouthModeTimeLock() {
        return FlintCache.INSTANCE.get("youth_time_lock_min", 40L);
    }


    public static Boolean isUseraddHeader() {
        return FlintCache.INSTANCE.get("url_heder_add_deviceid", false);
    }

    /**
     * Never null: any failure yields a new MemoryThresholdData.
     */
    public static MemoryThresholdData getMemoryThresholdData() {
        MemoryThresholdData memoryThresholdData = null;
        try {
            String data = FlintCache.INSTANCE.get("memoryThreshold", "");
            memoryThresholdData = JSONUtils.fromJsonString(data,MemoryThresholdData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(memoryThresholdData == null)memoryThresholdData = new MemoryThresholdData();
        return memoryThresholdData;
    }


    /**
     * Null on a parse exception or a null result; there is no default bean.
     */
    public static ZegoLogUploadInfo getZegoLogUpload() {
        ZegoLogUploadInfo zegoLogUploadInfo = null;
        try {
            String data = FlintCache.INSTANCE.get("zegoLogUploadInfo","");
            zegoLogUploadInfo = JSONUtils.fromJsonString(data,ZegoLogUploadInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return zegoLogUploadInfo;
    }

    /**
     * The "[]" fallback parses to an empty array, and a stored value that is not a JSON array also
     * ends in an empty array, so the result is never null.
     */
    public static JSONArray getMultiStarList() {

        try {
            String string = FlintCache.INSTANCE.get("multi_pk_star_list", "[]");

            JSONArray jsonArray = new JSONArray(string);

            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();

    }


    /**
     * A per-version entry wins over the main switch. Example: with map {"5.1.0": true} and main
     * switch false, version 5.1.0 gets true and 5.2.0 gets false. A missing key, malformed JSON or
     * a null map (its NullPointerException is caught) gives false.
     */
    public static boolean isImChatOpen(){

        try {
            String data = FlintCache.INSTANCE.get("im_chat_version_switch", "");
            ImSwitchFlint imSwitchFlint = JSONUtils.fromJsonString(data, ImSwitchFlint.class);
            if (imSwitchFlint != null) {

                // The app's version name, as MemeReporter reports it, is the lookup key into
                // android_switch_map.
                String curVersion = MemeReporter.Companion.getInstance().getAppVersionName(BaseApplication.mContext);
                Map<String, Boolean> imSwitchFlintMap = imSwitchFlint.getAndroid_switch_map();

                Boolean aBoolean = imSwitchFlintMap.get(curVersion);
                if(aBoolean != null){//找到了

                    return aBoolean;

                }else {//找不到，则找开关

                    return imSwitchFlint.isMain_switch();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;


    }

    /**
     * 私信界面是否显示我的私信对话框
     * @return true 显示
     */

    public static boolean isConversationListCustomServiceVisible() {
        return FlintCache.INSTANCE.get("conversationListCustomServiceVisible", false);
    }

    /**
     * Without a parsed list, three built-in values are returned in a new mutable list.
     */
    public static List<Long> getImDisableGiftList() {
        try {
            String data = FlintCache.INSTANCE.get("im_disable_giftlist", "");
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            List<Long> apiInfos = JSONUtils.fromJsonString(data, type);
            if (apiInfos != null) {
                return apiInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Long> list = new ArrayList<>();
        list.add(500L);
        list.add(586L);
        list.add(588L);
        return list;
    }

    public static boolean shouldMixLianMaiStream() {
        return FlintCache.INSTANCE.get("lianmai_mix_stream", true);
    }

    public static boolean showThreePkMode() {
        return FlintCache.INSTANCE.get("landlords_pk_open", false);
    }

    /**
     * Same pattern as getImDisableGiftList, with two built-in values as the fallback.
     */
    public static List<Long> getDailyTaskCars() {
        try {
            String data = FlintCache.INSTANCE.get("daily_task_cars", "");
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            List<Long> apiInfos = JSONUtils.fromJsonString(data, type);
            if (apiInfos != null) {
                return apiInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Long> list = new ArrayList<>();
        list.add(143L);
        list.add(150L);
        return list;
    }

    public static int getMessageNoticeShowTime(){
        return FlintCache.INSTANCE.get("message_notice_showTime", 5);
    }

    /**
     * Same pattern again; the fallback holds a single built-in value.
     */
    public static List<Long> getDailyTaskMedals() {
        try {
            String data = FlintCache.INSTANCE.get("daily_task_medals", "");
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            List<Long> apiInfos = JSONUtils.fromJsonString(data, type);
            if (apiInfos != null) {
                return apiInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Long> list = new ArrayList<>();
        list.add(341L);
        return list;
    }


    /**
     * Raw List parse, so the element type is unchecked; the fallback is five stock chat phrases in
     * a new list.
     */
    public static List<String> getQuickTalkConfig() {
        try {
            String data = FlintCache.INSTANCE.get("quick_talk_config", "");
            List<String> quickTalkList = JSONUtils.fromJsonString(data, List.class);
            if (quickTalkList != null) {
                return quickTalkList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> list = new ArrayList<>();
        list.add("主播好赞");
        list.add("好漂亮啊！");
        list.add("太美啦！");
        list.add("666666");
        list.add("喜欢主播");
        return list;
    }

    public static int getTalkTimeLimit() {
        return FlintCache.INSTANCE.get("public_chat_time_interval_limit", 2);
    }

    /**
     * Read as a double, with 10.0 used when the key is unset.
     */
    public static double getPullStreamLowestFps() {
        return FlintCache.INSTANCE.get("pullStreamLowestFps", 10.0D);
    }

    /**
     * Never null: a failed or empty parse becomes a new empty ArrayList. The element type is
     * unchecked because of the raw List parse.
     */
    public static List<String> getAdditionalDownloadList() {
        List<String> list = null;
        try {
            String data = FlintCache.INSTANCE.get("additional_svga_download_list", "");
            list = JSONUtils.fromJsonString(data, List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Defaults to true, so the four items stay hidden until the server sets the flag to false.
     */
    public static Boolean getHideLoginFourItem(){
        return FlintCache.INSTANCE.get("hide_login_four_item", true);
    }
    public static Boolean getHideWeiboLogin(){
        return FlintCache.INSTANCE.get("disable_weibo", false);
    }

    public static Boolean getHideCNAuthLogin(){
        return FlintCache.INSTANCE.get("disable_cn_auth", false);
    }

    /**
     * Null when unset or malformed; there is no default bean.
     */
    public static GuardRoomEnterConfig getGuardEnterRoomConfig() {
        GuardRoomEnterConfig guardRoomEnterConfig = null;
        try {
            String string = FlintCache.INSTANCE.get("guard_enter_room_config", "");
            guardRoomEnterConfig = JSONUtils.fromJsonString(string, GuardRoomEnterConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guardRoomEnterConfig;
    }
    /** The room's new-user task tip: its text and how many seconds it stays; the defaults when unset. */
    public static NewUserTaskAlertConfig getNewUserTaskAlert() {
        NewUserTaskAlertConfig config = null;
        try {
            String string = FlintCache.INSTANCE.get("new_user_task_alert", "");
            config = JSONUtils.fromJsonString(string, NewUserTaskAlertConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config != null ? config : new NewUserTaskAlertConfig();
    }

    /** The first-charge gift packs (ChargeGiftlResult JSON: three tiers, each a price key and its gifts); "" when unset. */
    public static String getFirstChargeGiftConfig() {
        return FlintCache.INSTANCE.get("first_charge_gift", "");
    }

    /** The second-charge gift packs, in the same form as getFirstChargeGiftConfig; "" when unset. */
    public static String getSecondChargeGiftConfig() {
        return FlintCache.INSTANCE.get("second_charge_gift", "");
    }

    /**
     * Returns the stored text, or a built-in Chinese prompt inviting the user to do the new-user
     * tasks for free gifts.
     */
    public static String getAnchorNewUserTaskAlert() {
        return FlintCache.INSTANCE.get("anchor_new_user_task_alert", "做新人任务，领免费礼物！");
    }



    /**
     * A null MsgChatData from parsing throws NullPointerException on getMsg_chat, which is caught,
     * so callers get null; they also get null when the parsed bean carries no list.
     */
    public static List<MsgIconOrder> getMsgIconOrder() {

        try {
            String string = FlintCache.INSTANCE.get("identity_icon", "");
            MsgChatData msgChatData =  JSONUtils.fromJsonString(string, MsgChatData.class);
            return msgChatData.getMsg_chat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Null when unset or malformed; the TypeToken keeps the element type as GameRoomData.
     */
    public static List<GameRoomData> getGameData() {
        List<GameRoomData> gameRoomData = null;
        try {
            String string = FlintCache.INSTANCE.get("setting_game_icons", "");
            Type type = new TypeToken<List<GameRoomData>>(){}.getType();

            gameRoomData =  JSONUtils.fromJsonString(string, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameRoomData;
    }

    /**
     * Never null: falls back to a new PayItemDescConfig.
     */
    public static  PayItemDescConfig getPayItemDescConfig() {
        PayItemDescConfig payItemDescConfig = null;
        try {
            String string = FlintCache.INSTANCE.get("pay_item_desc_config", "");
            payItemDescConfig = JSONUtils.fromJsonString(string, PayItemDescConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payItemDescConfig == null ? new PayItemDescConfig() : payItemDescConfig;
    }

    /**
     * Generic form of the parse-or-null pattern, used by the festival, IM pay tip and big-spender
     * getters below; it returns null on any failure, so each caller picks its own fallback.
     */
    public static <T> T fetchBeanForConfig(String key, Class<T> java_class ){
        T bean = null;
        try {
            String string = FlintCache.INSTANCE.get(key, "");
            bean = JSONUtils.fromJsonString(string, java_class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Never null: falls back to a new PayDiffChannelConfig.
     */
    public static PayDiffChannelConfig getPayDiffChannelConfig() {
        PayDiffChannelConfig payDiffChannelConfig = null;
        try {
            String string = FlintCache.INSTANCE.get("pay_diff_channel_config", "");
            payDiffChannelConfig = JSONUtils.fromJsonString(string, PayDiffChannelConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payDiffChannelConfig == null ? new PayDiffChannelConfig() : payDiffChannelConfig;
    }

    /**
     * Never null: falls back to a new FollowGuideConfig.
     */
    public static FollowGuideConfig getFollowGuideConfig() {
        FollowGuideConfig config = null;
        try {
            String data = FlintCache.INSTANCE.get("follow_guide_config", "");
            config = JSONUtils.fromJsonString(data, FollowGuideConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config == null ? new FollowGuideConfig() : config;
    }

    /**
     * Never null: a missing or malformed "app_index_dressup" gives a new AppSkinConfig.
     */
    public static AppSkinConfig getAppSkinConfig() {
        AppSkinConfig appSkinConfig = null;
        try {
            appSkinConfig = JSONUtils.fromJsonString(FlintCache.INSTANCE.get("app_index_dressup", ""), AppSkinConfig.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return appSkinConfig == null ? new AppSkinConfig() : appSkinConfig;
    }

    public static boolean getGiftHandBookSwitch(){
        return FlintCache.INSTANCE.get("gift_handbook_switch", true);
    }

    public static  String getBeautyStyleDataPath(){
        return FlintCache.INSTANCE.get("liveMakeupUrl", "");
    }

    /**
     * Boolean read for any key; the caller supplies the fallback. isLoginVisitorShow reads its
     * flag through this method.
     */
    public static  Boolean getBooleanByCache(String key,boolean aDefault){
        return FlintCache.INSTANCE.get(key, aDefault);
    }

    /**
     * Never null: falls back to a new ArenaConfig, logging the stack trace on failure.
     */
    public static ArenaConfig getArenaConfig() {

        try {

            String data = FlintCache.INSTANCE.get("arena_config", "");
            ArenaConfig arenaConfig = JSONUtils.fromJsonString(data, ArenaConfig.class);

            if (arenaConfig != null) {
                return arenaConfig;
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage(), Log.getStackTraceString(e));
        }


        return new ArenaConfig();
    }

    /**
     * Never null: falls back to a new BankChooseInfoConfig.
     */
    public static BankChooseInfoConfig getBankChooseInfoConfig() {
        BankChooseInfoConfig bankChooseInfoConfig  = null;
        try {
            bankChooseInfoConfig = JSONUtils.fromJsonString(FlintCache.INSTANCE.get("choose_bank_info", ""), BankChooseInfoConfig.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return bankChooseInfoConfig == null ? new BankChooseInfoConfig() : bankChooseInfoConfig;
    }

    /**
     * Null when unset or malformed; callers must check before iterating.
     */
    public static List<PayBannerConfig> getPayBannerList() {

        try {
            String data = FlintCache.INSTANCE.get("pay_banner", "");
            Type type = new TypeToken<List<PayBannerConfig>>() {}.getType();

            return JSONUtils.fromJsonString(data, type);

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * Reads from DevicesCache rather than FlintCache, so it is unaffected by clearCache; a null
     * result becomes a new EffectResourceConfig.
     */
    public static EffectResourceConfig getEffectResourceConfig() {
        EffectResourceConfig effectResourceConfig = DevicesCache.INSTANCE.getEffectResourceConfig();
        if(effectResourceConfig == null){
            effectResourceConfig = new EffectResourceConfig();
        }
        return effectResourceConfig;
    }

    public static boolean checkMysticOpen() {
        return FlintCache.INSTANCE.get("mystic_open", false);
    }
    /**
     * Falls back to 5 when the key is unset.
     */
    public static int rewardAutoShowTime() {
        return FlintCache.INSTANCE.get("reward_auto_show_time", 5);
    }
    public static boolean checkMysticGifOpen() {
        return FlintCache.INSTANCE.get("use_mystic_gif", true);
    }

    /** The game engine's licence as the server's configuration hands it out ("" until it has). */
    public static String getGameLicense() {
        return FlintCache.INSTANCE.get(PropertiesAPI.MM_ANDROID_LICENSE, "");
    }

    /** Where the game's resource package is downloaded from ("" until the server names it). */
    public static String getGameDownloadUrl() {
        return FlintCache.INSTANCE.get(PropertiesAPI.MM_GAME_ROCKET_RESOURCE_URL, "");
    }

    /** The game equipment page's address as the server's configuration names it ("" until it has). */
    public static String getGameEquipUrl() {
        return FlintCache.INSTANCE.get(PropertiesAPI.GAME_EQUIP_URL, "");
    }

    public static String getContactService(){
        return FlintCache.INSTANCE.get("contact_service", "");
    }
    /**
     * Never null: falls back to a new StarVipPicConfig.
     */
    public static StarVipPicConfig getStarVipPicConfig() {
        try {
            String data = FlintCache.INSTANCE.get("star_vip_pic_config", "");
            StarVipPicConfig config = JSONUtils.fromJsonString(data, StarVipPicConfig.class);
            if (config != null) {
                return config;
            }
        } catch (Exception e) {
            LogUtils.exceptionStackTrace(TAG, e, false);
        }
        return new StarVipPicConfig();
    }

    /**
     * A first entry of "all" always gives false; otherwise the result is true only when the
     * business channel appears in the list. Example: ["all","x"] gives false even on channel x,
     * while ["x"] gives true on x. A missing or empty list, or a null first entry (its
     * NullPointerException is caught), gives false.
     */
    public static boolean isHidePhoneJump() {
        List<String> channels = null;
        try {
            channels = JSONUtils.fromJsonString(FlintCache.INSTANCE.get("android_hide_jump_bind_phone", ""), List.class);
            if (channels != null && !channels.isEmpty()) {
                if (channels.get(0).equals("all")) {
                    return false;
                }
                return channels.contains(EnvironmentUtils.getBusinessChannel());
            }
        } catch (Exception e) {
            LogUtils.exceptionStackTrace(TAG, e, false);
        }
        return false;
    }

    /**
     * 是否跳过启动页权限请求页的检测
     * @return true 跳过， false 不跳过
     */

    public static boolean skipLaunchPermissionRequest() {
        // The result is true only when the current business channel is listed. An unset key or an
        // empty or null list gives false. This method has no catch block, so anything JSONUtils
        // throws on a malformed value reaches the caller.
        String channels = FlintCache.INSTANCE.get("need_launch_permission_channel", "");
        if (!channels.isEmpty()) {
            List<String> channelList = JSONUtils.fromJsonString(channels, List.class);
            if (channelList != null && !channelList.isEmpty()) {
                return channelList.contains(EnvironmentUtils.getBusinessChannel());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Never null: falls back to a new BoxTabConfig.
     */
    public static BoxTabConfig getBoxTabConfig() {
        BoxTabConfig config = null;
        try {
            String data = FlintCache.INSTANCE.get("full_box_tab_config", "");
            config = JSONUtils.fromJsonString(data, BoxTabConfig.class);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace(TAG, e, false);
        }
        return config == null ? new BoxTabConfig() : config;
    }

    /**
     * A fraction, with 0.25 used when the key is unset.
     */
    public static double getFeedHeightPrecent(){
        return FlintCache.INSTANCE.get("feed_height_precent", 0.25D);
    }

    /**
     * Never null: falls back to a new EmojiConfig.
     */
    public static EmojiConfig getEmojiCongig() {
        EmojiConfig config = null;
        try {
            String data = FlintCache.INSTANCE.get("android_emotion_config", "");
            config = JSONUtils.fromJsonString(data, EmojiConfig.class);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace(TAG, e, false);
        }
        return config == null ? new EmojiConfig() : config;
    }

    public static boolean isLoginVisitorShow() {
        return getBooleanByCache("visitor_icon_show", false);
    }

    /**
     * The festival dialogs' and lucky wheel's URLs and time windows. Never null: a missing or
     * malformed key gives a default FestivalTimeStampFlint (empty URLs, zero times).
     */
    public static FestivalTimeStampFlint getFestivalTimeStamp_2019() {
        FestivalTimeStampFlint flint = fetchBeanForConfig(PropertiesAPI.FESTIVAL_TIMESTAMP_2019, FestivalTimeStampFlint.class);
        return flint == null ? new FestivalTimeStampFlint() : flint;
    }

    /**
     * The private-chat pay tip's texts and gift. Never null: a missing or malformed key gives the
     * default ImPayTipConfig.
     */
    public static ImPayTipConfig getImPayTipConfig() {
        ImPayTipConfig config = fetchBeanForConfig(PropertiesAPI.IM_PAY_TIP, ImPayTipConfig.class);
        return config == null ? new ImPayTipConfig() : config;
    }

    /**
     * The big-spender recommendation setting; null when the key is missing or malformed.
     */
    public static ShenHaoCongfig getShenHaoConfig() {
        return fetchBeanForConfig(PropertiesAPI.TUHAO_RECOM, ShenHaoCongfig.class);
    }

    /**
     * Empties the shared cache. Every FlintCache getter then returns its fallback, and a later
     * initialize call finds no keys and requests the full configuration again.
     */
    public static void clearCache() {
        FlintCache.INSTANCE.clear();
    }


}

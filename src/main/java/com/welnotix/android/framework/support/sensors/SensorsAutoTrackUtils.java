/*
 * Builds analytics properties and sends click events through the analytics SDK, and maps screen
 * class names to page codes. A lazily created singleton fills a static table of page codes once.
 * It also caches the app version and user id that are registered as super properties. Each track
 * method builds a fresh JSONObject with "$element_id" and optional extras, then sends it as an
 * "$AppClick" event. trackViewOnClick derives the element id, type and text from the view itself.
 * It skips ignored activities and views, and repeat taps within 500 ms.
 */
package com.welnotix.android.framework.support.sensors;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.ishumei.smantifraud.SmAntiFraud;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Every method reaches the analytics SDK through its shared instance, using
 * BaseApplication.application as the context in all methods except trackViewOnClick, which calls
 * the no-argument form.
 */
@Instrumented
public class SensorsAutoTrackUtils {
    /**
     * Last non-empty version passed to registerSuperProperties2. It is kept so that a later call
     * with an empty version still registers it.
     */
    private String appVersion;
    /**
     * Last positive user id passed to registerSuperProperties2. Zero means no user id has been set
     * yet, so "user_memeid" is left out.
     */
    private long memeId;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SensorsAutoTrackUtils instance;

    /**
     * Static, so it is shared by every instance. Keys are screen class names as plain strings, and
     * values carry the page code.
     */
    private static HashMap<String, PageInfo> pages = new HashMap<>();

    private SensorsAutoTrackUtils() {
        // The table is cleared before it is filled, so building the singleton starts from the
        // registered entries alone.
        pages.clear();
        registerPageInfos();
    }

    /**
     * Non-static inner class, so each instance is tied to the singleton that created it. It
     * exposes only the page code, because the class name exists only as the map key.
     */
    public class PageInfo {
        private String code;

        public String getCode() {
            return code;
        }

        /**
         * Only the code is stored, and pageId does not reach any field.
         */
        private PageInfo(String pageId, String code) {
            this.code = code;
        }
    }

    /**
     * HashMap.put replaces any earlier entry under the same class name, so the last registration
     * of a name wins.
     */
    private void putPageInfo(String pageId, String pageNum) {
        pages.put(pageId, new PageInfo(pageId, pageNum));
    }

    /**
     * The constructor, and with it the page-table fill, runs only on the first call, while
     * instance is still null.
     */
    public static SensorsAutoTrackUtils getInstance() {
        if (instance == null) {
            instance = new SensorsAutoTrackUtils();
        }

        return instance;
    }

    /**
     * Several class names share one code, for example "SearchFragment", "HomeSearchActivity" and
     * "GlobalSearchctivity" all map to "A014". Lookups match the exact strings below, typos
     * included.
     */
    private void registerPageInfos() {
        putPageInfo("EntryActivity", "A001");
        putPageInfo("GetDifficultActivity", "A005");
        putPageInfo("LookForPasswordWithOnsPSActivity", "A008");
        putPageInfo("PlazaListFragment", "A012");
        putPageInfo("HotLiveRoomListFragment", "A013");
        putPageInfo("SearchFragment", "A014");
        putPageInfo("HomeSearchActivity", "A014");
        putPageInfo("MobileOperPanelFragment", "A042");
        putPageInfo("ModifyNicknameActivity", "A043");
        putPageInfo("MyFavFragment", "A045");
        putPageInfo("MyGuardFragment", "A046");
        putPageInfo("MyManageFragment", "A047");
        putPageInfo("FamilyStarFragment", "A048");
        putPageInfo("MessageFragment", "A049");
        putPageInfo("LoveGroupFragment", "A085");
        putPageInfo("MyInfoCenterFragment", "A054");
        putPageInfo("SettingsActivity", "A055");
        putPageInfo("MyRecordActivity", "A056");
        putPageInfo("MyPrerogativeActivity", "A057");
        putPageInfo("MemberCenterActivity", "A058");
        putPageInfo("CuteNumBuyActivity", "A059");
        putPageInfo("MobileLiveLovegGroupRankFragment", "A060");
        putPageInfo("HelpActivity", "A061");
        putPageInfo("PayActivity", "A063");
        putPageInfo("EditUserInfoActivity", "A064");
        putPageInfo("ConversationActivity", "A065");
        putPageInfo("SettingsAccountSecurityActivity", "A067");
        putPageInfo("ChangePasswordActivity", "A069");
        putPageInfo("FriendApplySettingActivity", "A070");
        putPageInfo("BlackListActivity", "A071");
        putPageInfo("SettingsMessageNotifyActivity", "A072");
        putPageInfo("SettingsLiveActivity", "A073");
        putPageInfo("AboutActivity", "A074");
        putPageInfo("HistoryActivity", "A075");
        putPageInfo("MobileCloseVideoStateFragment", "A079");
        putPageInfo("SendBroadcastActivity", "A081");
        putPageInfo("EntryMobileLoginActivity", "A082");
        putPageInfo("SmsCodeActivity", "A083");
        putPageInfo("EntryMemeNumLoginActivity", "A084");
        putPageInfo("WithDrawActivity", "A093");
        putPageInfo("MobileLiveNewActivity", "A087");
        putPageInfo("MyLiveInfoActivity", "A088");
        putPageInfo("LiveOnlineRankFragment", "A089");
        putPageInfo("LiveManagerRankFragment", "A094");
        putPageInfo("LiveGuardRankFragment", "A095");
        // This name was already registered with "A060" earlier, and this later put replaces it, so
        // lookups return "A096".
        putPageInfo("MobileLiveLovegGroupRankFragment", "A096");
        putPageInfo("SupportWeeklyRankFragment", "A090");
        putPageInfo("SupportMonthlyRankFragment", "A097");
        putPageInfo("SupportTotalRankFragment", "A098");
        putPageInfo("LiveGuardPrivilegeActivity", "A091");
        putPageInfo("CouponManageActivity", "A100");
        putPageInfo("FriendApplyActivity", "A101");
        putPageInfo("UserZoneActivity", "A102");
        putPageInfo("FriendApplyDetailsActivity", "A103");
        putPageInfo("StarZoneActivity", "A104");
        putPageInfo("WXEntryActivity", "A105");
        putPageInfo("StarGalleryActivity", "A106");
        putPageInfo("HomePublicActivity","A107");
        putPageInfo("PayResultActivity", "A108");
        putPageInfo("FriendsListActivity", "A109");
        putPageInfo("MountCenterActivity", "A110");
        putPageInfo("SignDailyActivity", "A111");
        putPageInfo("JinLiActivity", "A112");
        putPageInfo("UserBadgeActivity", "A113");
        putPageInfo("ModifyNameActivity", "A114");
        putPageInfo("ExchangeActivity", "A115");
        putPageInfo("CashRecordActivity", "A116");
        putPageInfo("RechargeListActivity", "A117");
        putPageInfo("FamilyDetailsActivity", "A118");
        putPageInfo("VersionUpdateActivity", "A119");
        putPageInfo("MountDetailsActivity", "A120");
        putPageInfo("MobileLiveNoNetActivity", "A121");
        putPageInfo("ReceiveGiftRecordActivity", "A122");
        putPageInfo("SendGiftRecordActivity", "A124");
        putPageInfo("CardPayActivity", "A125");
        putPageInfo("FamilyActivity", "A126");
        putPageInfo("MyLoveGroupsActivity", "A127");
        putPageInfo("MyRoomSettingActivity", "A128");
        putPageInfo("StarListActivity", "A129");
        putPageInfo("RedPacketStarActivity", "A130");
        putPageInfo("HelpWebActivity", "A131");
        putPageInfo("MobileLiveStarActivity", "A132");
        putPageInfo("LiveRecordActivity", "A133");
        putPageInfo("FamilyCreateActivity", "A134");
        putPageInfo("EntryLoginActivity", "A141");
        putPageInfo("StarDynamicActivity", "A137");
        putPageInfo("StarDynamicFragment", "A136");
        putPageInfo("LBSCategoryRoomListFragment", "A018");
        putPageInfo("MessageActivity", "A049");
        putPageInfo("HomeCategorActivity", "A139");
        putPageInfo("GlobalSearchctivity", "A014");
        putPageInfo("YouMayAlsoLikeActivity", "A140");
        putPageInfo("TopRankingActivity", "A144");
        putPageInfo("UnionApplicationActivity", "A146");
        putPageInfo("HeatListFragment", "A013");//热门
        putPageInfo("BindPhoneActivity", "A068");//绑定手机
        putPageInfo("BindSuccessActivity", "A151");//绑定手机成功
        putPageInfo("ForgetPasswordActivity", "A152");//忘记密码
        putPageInfo("SelectAccountActivity", "A153");//选择账号
        putPageInfo("PrivacyActivity", "A155");//隐私
        putPageInfo("AccountSettingsActivity", "A154");//账号设置
        putPageInfo("ShieldPrivateChatActivity", "A156");//屏蔽私信
        putPageInfo("OtherSettingActivity", "A157");//其他设置
        putPageInfo("VerifiedActivity", "A161");//加V
        putPageInfo("StartApplyInfoActivity", "A162");//成为加V明星填写页
        putPageInfo("CategorySelectActivity", "A163");//选择类型页
        putPageInfo("AgentSelectActivity", "A164");
        putPageInfo("GameCenterActivity", "A166");//游戏中心

    }

    /**
     * Each call rebuilds the whole super-property set from environment values plus the cached
     * version and user id. Calling ("2.1", 7) and then ("", 0) still registers "2.1" and 7 the
     * second time.
     */
    public void registerSuperProperties2(String appVersion, long memeId) {
        try {
            // An empty version keeps the cached one instead of clearing it.
            if (!StringUtils.isEmpty(appVersion)) {
                this.appVersion = appVersion;
            }
            // A zero or negative id keeps the cached id, so this method cannot clear a user id
            // once it is set.
            if (memeId > 0) {
                this.memeId = memeId;
            }
            JSONObject properties = new JSONObject();
            // 渠道号
            properties.put("channel", EnvironmentUtils.Config.getChannel());
            properties.put("business_channels", EnvironmentUtils.getBusinessChannel());
            // 客户端平台
            properties.put("client_type", "Android");
            //设置deviceId
            properties.put(SensorsConfig.deviceIdKey, EnvironmentUtils.GeneralParameters.getDeviceId());
            // App 标识
            properties.put("$app_id", EnvironmentUtils.Config.getAppId());
            LogUtils.i("version", EnvironmentUtils.Config.getAppId());
            // Reads the cached field, not the argument, so a value from an earlier call is still
            // sent.
            if (!StringUtils.isEmpty(this.appVersion)) {
                properties.put("$app_version", this.appVersion);
            }
            if (this.memeId > 0) {
                properties.put("user_memeid", this.memeId);
            }

            // The SDK attaches these properties to events it records after this call.
            SensorsDataAPI.sharedInstance(BaseApplication.application).registerSuperProperties(properties);
        } catch (Exception e) {
            // Any failure while building or registering is only printed, and no super properties
            // are registered on that call.
            e.printStackTrace();
        }
    }

    //  根据 id匹配
    public void setViewPropertiesWithId(View view, Object deviceIdtrackEventName) {
        setViewProperties2(view, deviceIdtrackEventName, null);
    }

    /**
     * Attaches properties to the view itself instead of sending an event, for the SDK to use with
     * that view. A put failure is swallowed, and the partly filled object is still attached.
     */
    public void setViewProperties2(View view, Object deviceIdtrackEventName, Object type) {
        JSONObject properties = new JSONObject();
        try {
            //id
            properties.put("$element_id", deviceIdtrackEventName);
            // With a null type, only "$element_id" is attached.
            if (type != null) {
                properties.put("display_contents_concretely", type);
            }
        } catch (Exception e) {

        }

        //为view添加属性
        SensorsDataAPI.sharedInstance(BaseApplication.application).setViewProperties(view, properties);

    }

    /**
     * 元素点击事件
     *
     * @param id      元素 id
     * @param content 元素内容，可为 null
     */
    public void trackElementClick(Object id, Object content) {
        // Unlike trackViewClickWithContent, the optional content goes under "$element_content"
        // here, not "display_contents_concretely".
        JSONObject properties = new JSONObject();

        try {
            //id
            properties.put("$element_id", id);
            if (content != null) {
                properties.put("$element_content", content);
            }
        } catch (Exception e) {

        }
        // Logs the exact payload before it is sent as "$AppClick".
        LogUtils.d("clickTrack2", "jsonObject=" + JSONObjectInstrumentation.toString(properties));
        SensorsDataAPI.sharedInstance(BaseApplication.application).track("$AppClick", properties);
    }

    /**
     * track App 的点击事件
     */
    public void trackAppClick(View view, JSONObject properties) {
        // track App 的点击事件
        SensorsDataAPI.sharedInstance(BaseApplication.application).track("$AppClick", properties);
    }

    /**
     * Same event as trackViewClickWithContent with no content; the view is not read.
     */
    public void trackViewClick(View view, Object deviceIdtrackEventName) {
        trackViewClickWithContent(view, deviceIdtrackEventName, null);
    }

    /**
     * The view argument is never read, so callers may pass null, as trackElementIdClick does.
     */
    public void trackViewClickWithContent(View view, Object deviceIdtrackEventName, Object content) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_id", deviceIdtrackEventName);
            if (content != null) {
                // Extra content goes under "display_contents_concretely" only when it is non-null.
                properties.put("display_contents_concretely",content);
            }
        } catch (Exception e) {

        }
        SensorsDataAPI.sharedInstance(BaseApplication.application).track("$AppClick", properties);
    }

    /**
     * Sends an "$AppClick" event carrying only "$element_id".
     */
    public void trackElementIdClick(Object elementId) {
        trackViewClickWithContent(null, elementId, null);
    }

    /**
     * Caller keys are copied after "$element_id". If paramsObj holds its own "$element_id", that
     * value replaces elementId in the sent event.
     */
    public void trackElementClickWithProperties(Object elementId, JSONObject paramsObj) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", elementId);
            if (paramsObj != null) {
                // keys() walks every top-level key, and values are copied as-is without a deep
                // copy.
                Iterator<String> keys = paramsObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    jsonObject.put(key, paramsObj.get(key));
                }
            }
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.application).track("$AppClick", jsonObject);
    }


    /**
     * elementContent is put without a null check, while displayContent is added only when
     * non-null.
     */
    public void trackElementClickWithContent(Object elementId, String elementContent, Object displayContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", elementId);
            jsonObject.put("$element_content", elementContent);
            if (displayContent != null) {
                jsonObject.put("display_contents_concretely", displayContent);
            }
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.application).track("$AppClick", jsonObject);
    }

    /**
     * The extra pair is added only when both key and value are non-null. Otherwise the event goes
     * out with "$element_id" alone.
     */
    public void trackElementClickWithExtra(Object elementId, String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", elementId);
            if (key != null && value != null) {
                jsonObject.put(key, value);
            }
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.application).track("$AppClick", jsonObject);
    }

    /**
     * Adds the anti-fraud SDK's device id as "shumei_id". If that id is null, the event is sent
     * without it.
     */
    public void trackShumeiClick(Object elementId) {
        trackElementClickWithExtra(elementId, "shumei_id", SmAntiFraud.getDeviceId());
    }

    /**
     * Returns null for any class name that is not registered, so callers must check the result
     * before calling getCode.
     */
    public PageInfo getPageInfo(String className) {
        return pages != null ? pages.get(className) : null;
    }

    /**
     * Each early return sends nothing: a null view or context, an activity whose clicks the SDK
     * ignores, an ignored view, or a repeat tap. Any exception after the null check is printed and
     * the event is dropped.
     */
    public void trackViewOnClick(View view, JSONObject params) {
        if (view == null) {
            return;
        }
        try {
            Context context = view.getContext();
            if (context == null) {
                return;
            }
            // The activity may be null, for example when the context does not lead to one. The
            // code below checks it before calling getClass.
            Activity activity = AopUtil.getActivityFromContext(context, view);
            if (activity != null) {
                Class activityClass = activity.getClass();
                if (SensorsDataAPI.sharedInstance().isActivityAutoTrackAppClickIgnored(activityClass)) {
                    return;
                }
            }

            if (AopUtil.isViewIgnored(view)) {
                return;
            }

            long time = System.currentTimeMillis();
            // The last reported click time is stored on the view as a string under a dedicated tag
            // id.
            String tagTime = (String) view.getTag(R.id.sensors_analytics_tag_view_onclick_timestamp);
            if (!TextUtils.isEmpty(tagTime)) {
                try {
                    // If the stored value does not parse, the error is printed and the click is
                    // reported as if there were no earlier one.
                    long preTime = Long.parseLong(tagTime);
                    // 500 毫秒内的重复点击不上报
                    if (time - preTime < 500) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only reported clicks update the timestamp. With a stored 1000 ms, a tap at 1400 is
            // dropped (400 < 500) and leaves 1000 in place, and a tap at 1600 is sent and stores
            // 1600.
            view.setTag(R.id.sensors_analytics_tag_view_onclick_timestamp, String.valueOf(time));
            // Screen title and name come first, then the view path, id, screen name, type,
            // content, fragment data and params are layered on top.
            JSONObject properties = AopUtil.buildTitleAndScreenName(activity);

            // view_path 内容是 View 的树形结构，有利于提高解析效率
            AopUtil.addViewPathProperties(activity, view, properties);

            // When the view id is empty, no "$element_id" is added.
            String viewId = AopUtil.getViewId(view);
            if (!TextUtils.isEmpty(viewId)) {
                properties.put("$element_id", viewId);
            }

            if (activity != null) {
                // The activity's canonical class name is written here and may be replaced by the
                // fragment step below.
                properties.put("$screen_name", activity.getClass().getCanonicalName());
            }

            CharSequence viewText = null;
            // Views matching none of the branches keep their canonical class name as the type, and
            // they carry no text.
            String elementType = view.getClass().getCanonicalName();

            // Branch order matters, because Android's widget classes inherit from one another.
            // CheckBox, RadioButton and ToggleButton are Buttons, Button and CheckedTextView are
            // TextViews, and ImageButton is an ImageView. Each subclass must be tested before its
            // parent, or it would take the parent's label.
            if (view instanceof CheckBox) {
                elementType = "CheckBox";
                CheckBox checkBox = (CheckBox) view;
                viewText = checkBox.getText();
            } else if (view instanceof RadioButton) {
                elementType = "RadioButton";
                RadioButton radioButton = (RadioButton) view;
                viewText = radioButton.getText();
            } else if (view instanceof ToggleButton) {
                //继承 Button，所以这里需要注意
                elementType = "ToggleButton";
                ToggleButton toggleButton = (ToggleButton) view;
                // A toggle reports the label for its current state, not its getText value.
                boolean textOn = toggleButton.isChecked();
                if (textOn) {
                    viewText = toggleButton.getTextOn();
                } else {
                    viewText = toggleButton.getTextOff();
                }
            } else if (view instanceof Button) {
                elementType = "Button";
                viewText = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                elementType = "CheckedTextView";
                viewText = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                elementType = "TextView";
                viewText = ((TextView) view).getText();
            } else if (view instanceof ImageButton) {
                // ImageButton and ImageView carry no text, so only the element type is set for
                // them.
                elementType = "ImageButton";
            } else if (view instanceof ImageView) {
                elementType = "ImageView";
            } else if (view instanceof ViewGroup) {
                // For a container, the text is gathered from its child views by the SDK helper,
                // and a failure leaves viewText unset.
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    viewText = AopUtil.traverseView(stringBuilder, (ViewGroup) view);
                    if (!TextUtils.isEmpty(viewText)) {
                        // Drops the final character of the gathered text, so an n-character result
                        // becomes n-1 characters.
                        viewText = viewText.toString().substring(0, viewText.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Empty or null text adds no "$element_content".
            if (!TextUtils.isEmpty(viewText)) {
                properties.put("$element_content", viewText.toString());
            }
            // The element type is always written, either a fixed label or the view's class name.
            properties.put("$element_type", elementType);
            //解析当前View的Fragment名称
            AopUtil.getScreenNameAndTitleFromFragment(properties, AopUtil.getFragmentFromView(view, activity), activity);
            // The caller's params are merged only when present, after all automatic properties are
            // built.
            if (params != null) {
                AopUtil.mergeJSONObject(params, properties);
            }
            // The event is sent only after every step above has succeeded.
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        } catch (Exception e) {
            // Any exception thrown while collecting properties ends here, and the click is not
            // reported.
            e.printStackTrace();
        }
    }
}

// Route table in the form ARouter's annotation processor writes it for the app module: the code's @Route
// annotations did not survive, so the services that implement the router's provider interfaces and the activities
// that the code opens by path are listed here under the paths of com.welnotix.android.router.registry (extras' types
// as ARouter's TypeKind ordinals, where the activity's Autowired injector reads them).
// LogisticsCenter finds the tables of this package when ARouter starts.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welnotix.android.activity.AccuseActivity;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.GameGridListActivity;
import com.welnotix.android.activity.GlobalSearchctivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.MyCenterTagsFragActivity;
import com.welnotix.android.activity.RankListActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.WelcomeMainActivity;
import com.welnotix.android.activity.message.IdleUserActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomStopLiveActivity;
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity;
import com.welnotix.android.activity.settings.SettingsAccountSecurityActivity;
import com.welnotix.android.activity.settings.ToolsWebActivity;
import com.welnotix.android.activity.shop.MemberCenterActivity;
import com.welnotix.android.activity.shop.MountCenterActivity;
import com.welnotix.android.activity.shop.SendBroadcastActivity;
import com.welnotix.android.activity.user.account.BindPhoneActivity;
import com.welnotix.android.activity.user.account.EditUserInfoActivity;
import com.welnotix.android.activity.user.account.ModifyNameActivity;
import com.welnotix.android.activity.user.editinfo.EditStarInfoActivity;
import com.welnotix.android.activity.user.my.BrokerEnterActivity;
import com.welnotix.android.activity.user.my.MyPrerogativeActivity;
import com.welnotix.android.activity.user.my.MyRecordActivity;
import com.welnotix.android.activity.verified.ModifyVerifiedActivity;
import com.welnotix.android.activity.verified.VerifiedActivity;
import com.welnotix.android.activity.youngthMode.YoungthModeGuideActivity;
import com.welnotix.android.fragment.login.QuickVerifySmsActivity;
import com.welnotix.android.payplatform.PayDialogActivity;
import com.welnotix.android.router.registry.MeMeKt;
import com.welnotix.android.service.JsonSerializationService;
import com.welnotix.android.service.MeMeHandleActionService;
import com.welnotix.android.service.MeMeHandleUserTaskService;
import com.welnotix.android.service.MeMeHomeModuleService;
import com.welnotix.android.service.MeMeModuleService;
import com.welnotix.android.service.MemePartyMuduleService;
import com.welnotix.android.utils.ShowDialogManager;
import com.welnotix.android.utils.zegoPlayer.AppZegoService;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the meme group. ARouter fills this map only when a path of group "meme" is first
 * looked up, reaching this class through the app root table. From then on it reads each path's
 * entry from the filled map to decide what to create or start.
 */
public class ARouter$$Group$$meme implements IRouteGroup {
    /**
     * Each key is also passed in as the RouteMeta's own path, so the two must stay equal. Map.put
     * keeps only the last entry for a path, so every path used here must be distinct or an earlier
     * route is replaced. ARouter takes a path's default group from its first segment, so each path
     * needs "/meme/" in front for a lookup to land in this table.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // A PROVIDER route: the first navigation to it, by path or through its interface, creates
        // one instance and calls its init, and later callers get that same instance. The last two
        // arguments, priority -1 and extra Integer.MIN_VALUE, are the values @Route gives when
        // none is set.
        atlas.put(MeMeKt.MEME_HANDLE_USER_TASK_SERVICE,
                RouteMeta.build(RouteType.PROVIDER, MeMeHandleUserTaskService.class, MeMeKt.MEME_HANDLE_USER_TASK_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MEME_ACTION_SERVICE,
                RouteMeta.build(RouteType.PROVIDER, MeMeHandleActionService.class, MeMeKt.MEME_ACTION_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        // Providers are keyed here by path. The app providers index holds the same eight classes
        // under their interface names, each pointing back at the path used here.
        atlas.put(MeMeKt.MEME_MODULE_SERVICE,
                RouteMeta.build(RouteType.PROVIDER, MeMeModuleService.class, MeMeKt.MEME_MODULE_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MEME_PARTY_MODULE_SERVICE,
                RouteMeta.build(RouteType.PROVIDER, MemePartyMuduleService.class, MeMeKt.MEME_PARTY_MODULE_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MEME_ZEGO_SERVICE,
                RouteMeta.build(RouteType.PROVIDER, AppZegoService.class, MeMeKt.MEME_ZEGO_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.SHOW_DIALOG_MANAGER,
                RouteMeta.build(RouteType.PROVIDER, ShowDialogManager.class, MeMeKt.SHOW_DIALOG_MANAGER, "meme", null, -1, Integer.MIN_VALUE));
        // Unlike the routes above, this path is a literal, and the app providers index repeats the
        // same string. Changing one without the other leaves a lookup by interface following a
        // path that has no entry here.
        atlas.put("/meme/MeMeHomeModuleService",
                RouteMeta.build(RouteType.PROVIDER, MeMeHomeModuleService.class, "/meme/MeMeHomeModuleService", "meme", null, -1, Integer.MIN_VALUE));
        // This class is registered for ARouter's SerializationService in the app providers index.
        // ARouter therefore uses it to turn objects into strings for withObject extras, and back
        // again for autowired object fields.
        atlas.put("/meme/JsonSerializationService",
                RouteMeta.build(RouteType.PROVIDER, JsonSerializationService.class, "/meme/JsonSerializationService", "meme", null, -1, Integer.MIN_VALUE));
        // An ACTIVITY route: navigation builds an Intent for the class, adds the postcard's extras
        // and flags, and starts it. The fifth argument, null here, means no query value of a URI
        // is converted to a typed extra for this route.
        atlas.put(MeMeKt.MAIN_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, MeMeKt.MAIN_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        // Route paths come from MeMeKt constants, so callers and this table share one string. A
        // changed constant moves the route with it, as long as it keeps the /meme/ prefix.
        atlas.put(MeMeKt.EDIT_STARINFO_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, EditStarInfoActivity.class, MeMeKt.EDIT_STARINFO_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MODIFY_VERIFIED_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, ModifyVerifiedActivity.class, MeMeKt.MODIFY_VERIFIED_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.EDIT_USERINFO_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, EditUserInfoActivity.class, MeMeKt.EDIT_USERINFO_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.BROKER_ENTER,
                RouteMeta.build(RouteType.ACTIVITY, BrokerEnterActivity.class, MeMeKt.BROKER_ENTER, "meme", null, -1, Integer.MIN_VALUE));
        // The fifth argument maps an extra's key to its ARouter TypeKind ordinal: 8 is STRING and
        // 3 is INT. Opened from a URI ending in ?couponNum=2&extentions=vip, the query value "2"
        // goes in as the int extra 2 and "vip" as a String. A key must match the query name letter
        // for letter, as spelled here.
        atlas.put(MeMeKt.PAY_USER_WALLET,
                RouteMeta.build(RouteType.ACTIVITY, MyRecordActivity.class, MeMeKt.PAY_USER_WALLET, "meme", new HashMap<String, Integer>() {{ put("extentions", 8); put("couponNum", 3); }}, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.VERIFIED_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, VerifiedActivity.class, MeMeKt.VERIFIED_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.USER_ZONE_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, UserZoneActivity.class, MeMeKt.USER_ZONE_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.BANNER_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, BannerActivity.class, MeMeKt.BANNER_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.RANK_LIST_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, RankListActivity.class, MeMeKt.RANK_LIST_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MODIFY_NAME_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, ModifyNameActivity.class, MeMeKt.MODIFY_NAME_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.BROADCAST_ROOM_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, BroadCastRoomActivity.class, MeMeKt.BROADCAST_ROOM_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.BROADCAST_ROOM_STOP_LIVE_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, BroadCastRoomStopLiveActivity.class, MeMeKt.BROADCAST_ROOM_STOP_LIVE_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.GAME_LIST_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, GameGridListActivity.class, MeMeKt.GAME_LIST_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.SEND_BROADCAST_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, SendBroadcastActivity.class, MeMeKt.SEND_BROADCAST_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.STAR_ZONE_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, StarZoneActivity.class, MeMeKt.STAR_ZONE_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.PAY_DIALOG_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, PayDialogActivity.class, MeMeKt.PAY_DIALOG_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        // Here 4 is LONG. A URI query of ?starName=a&mStarId=1001&accuseType=2 gives the String
        // "a", the long 1001 and the int 2 under those same keys.
        atlas.put(MeMeKt.ACCUSE_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, AccuseActivity.class, MeMeKt.ACCUSE_ACTIVITY, "meme", new HashMap<String, Integer>() {{ put("starName", 8); put("mStarId", 4); put("accuseType", 3); }}, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MEMBER_CENTER_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, MemberCenterActivity.class, MeMeKt.MEMBER_CENTER_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MY_PREROGATIVE_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, MyPrerogativeActivity.class, MeMeKt.MY_PREROGATIVE_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MOUNT_CENTER_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, MountCenterActivity.class, MeMeKt.MOUNT_CENTER_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        // This class sits in a fragment package but is routed as ACTIVITY. The route type, not the
        // package, decides how navigation opens it.
        atlas.put(MeMeKt.QUICK_VERIFY_SMS_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, QuickVerifySmsActivity.class, MeMeKt.QUICK_VERIFY_SMS_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.MY_ROOM_SETTING_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, MyRoomSettingActivity.class, MeMeKt.MY_ROOM_SETTING_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.SETTING_ACCOUNT_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, SettingsAccountSecurityActivity.class, MeMeKt.SETTING_ACCOUNT_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        // mode arrives as an int (ordinal 3), so ?mode=1 puts the int extra 1.
        atlas.put(MeMeKt.MY_CENTER_TAGS_FRAG_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, MyCenterTagsFragActivity.class, MeMeKt.MY_CENTER_TAGS_FRAG_ACTIVITY, "meme", new HashMap<String, Integer>() {{ put("mode", 3); }}, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.BIND_PHONE_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, MeMeKt.BIND_PHONE_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.TOOLS_WEB_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, ToolsWebActivity.class, MeMeKt.TOOLS_WEB_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.YOUNGTH_MODE_GUIDE_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, YoungthModeGuideActivity.class, MeMeKt.YOUNGTH_MODE_GUIDE_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.GLOBAL_SEARCH_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, GlobalSearchctivity.class, MeMeKt.GLOBAL_SEARCH_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.ENTRY_LOGIN_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, EntryLoginActivity.class, MeMeKt.ENTRY_LOGIN_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        atlas.put(MeMeKt.WELCOME_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, WelcomeMainActivity.class, MeMeKt.WELCOME_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
        // Activity routes need only an entry here, because the providers index holds interface
        // names for PROVIDER routes alone. Among these tables, a new activity is added with type
        // ACTIVITY and group "meme" in this method and nowhere else.
        atlas.put(MeMeKt.IDLE_USER_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, IdleUserActivity.class, MeMeKt.IDLE_USER_ACTIVITY, "meme", null, -1, Integer.MIN_VALUE));
    }
}

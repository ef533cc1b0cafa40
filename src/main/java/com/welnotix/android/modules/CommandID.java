/*
 * Declares a fixed catalogue of commands as enum constants, each tagged with the module it belongs
 * to, a CommandType value, and the ordered list of argument classes it takes. The constructor
 * stores these three values once per constant, and the getters hand them back unchanged, so a
 * caller holding a CommandID can look up which module it names and what arguments go with it.
 * Constants are grouped by module, though loosely: some USER_SYSTEM and GLOBAL commands appear
 * again after the LIVE block. No state is shared beyond these per-constant fields, and nothing
 * here depends on call order.
 */
package com.welnotix.android.modules;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.SerializableMap;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.CommandType;
import com.welnotix.android.control.command.CommonResult;

import java.util.Map;

/**
 * Each constant's ordinal follows its place in this list, so inserting a constant in the middle
 * shifts the ordinal of every constant after it, while appending at the end keeps earlier ordinals
 * stable.
 */
public enum CommandID {
    /**
     * Three argument slots in this order: a Long, a Boolean, then a StarRoomInfo.RoomExtraInfo, so
     * getParamTypes for this constant returns an array of length three holding exactly these
     * classes.
     */
    CONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE, Long.class, Boolean.class, StarRoomInfo.RoomExtraInfo.class),
    /**
     * Same first two argument classes as CONNECT_SOCKET but without the room extra info, so the
     * array has length two.
     */
    RECONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE, Long.class, Boolean.class),
    /**
     * With no classes passed, the varargs array is empty, so getParamTypes returns a zero-length
     * array rather than null.
     */
    DISCONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE),
    /**
     * Five slots: a String first, then the Long and the two Booleans, then RoomExtraInfo last;
     * only position links a value to its class, so arguments must follow this order.
     */
    SWITCH_SOCKET_HOST_RECOMMNET(ModuleID.SOCKET, CommandType.TO_MODULE, String.class, Long.class, Boolean.class, Boolean.class, StarRoomInfo.RoomExtraInfo.class),
    SEND_MESSAGE(ModuleID.SOCKET, CommandType.TO_MODULE, String.class),

    /**
     * The IM_SOCKET commands mirror the SOCKET ones but take no arguments to connect, reconnect or
     * disconnect; only SEND_IM_MESSAGE takes a String.
     */
    CONNECT_IM_SOCKET(ModuleID.IM_SOCKET, CommandType.TO_MODULE),
    RECONNECT_IM_SOCKET(ModuleID.IM_SOCKET, CommandType.TO_MODULE),
    DISCONNECT_IM_SOCKET(ModuleID.IM_SOCKET, CommandType.TO_MODULE),
    SEND_IM_MESSAGE(ModuleID.IM_SOCKET, CommandType.TO_MODULE, String.class),

    /**
     * LOGIN_ONE_PASS, LOGIN_ONE and LOGIN_SMS_CODE differ only in argument shape: three Strings,
     * four Strings, and a Boolean followed by four Strings.
     */
    LOGIN_ONE_PASS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class),
    LOGIN_ONE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class),
    LOGIN_SMS_CODE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Boolean.class, String.class, String.class, String.class, String.class),
    /**
     * Paired with CommandType.FROM_MODULE rather than TO_MODULE and carrying a single
     * CommonResult, the same shape as LOGIN_FINISHED further down.
     */
    REGISTER_FINISHED(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, SerializableMap.class),
    LOGIN_BY_CACHE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, LoginInfo.class),
    LOGIN_WHEN_APP_START(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
    REFRESH_TOKEN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    SELECT_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class, String.class, String.class, String.class),
    DO_DAY_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
    /**
     * Argument classes may be Android framework types, as here where an Activity comes first,
     * followed by two Strings.
     */
    QQ_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Activity.class, String.class, String.class),
    WX_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class, String.class),
    SINA_WEIBO_USE_TOKEN_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class),
    XIAOMI_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Activity.class, Long.class, String.class, Integer.class),
    XIAOMI_USE_TOKEN_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class),
    CN_AUTH_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class, String.class, String.class, String.class),
    LOGIN_WITH_AUTH_CODE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class),
    /**
     * Map is declared raw, so the stored class says nothing about key or value types.
     */
    LOGIN_WITH_GEETEST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, Map.class),
    LOGIN_FINISHED(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    LOGOUT(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    SKIP_LOGIN_ACTIVITY(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    /**
     * Takes no arguments; its outcomes are declared separately as REQUEST_USER_PROFILE_SUCCESS and
     * REQUEST_USER_PROFILE_FAIL, both FROM_MODULE and also without arguments.
     */
    REQUEST_USER_PROFILE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    /**
     * Fetches the signed-in account's info into Cache (getAccountInfo); the bind pages send it after
     * a binding. REQUEST_ACCOUNT_STATUS is sent beside it; no module answers that one: the pages set
     * the cached binding state themselves.
     */
    REQUEST_ACCOUNT_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_ACCOUNT_STATUS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_USER_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_USER_INFO_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_USER_INFO_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_USER_PROFILE_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_USER_PROFILE_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    UPLOAD_USER_LOCATION(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_MODIFY_MOUNT_NAME_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, String.class),
    MODIFY_NICKNAME(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, Boolean.class, Context.class),
    UN_LOCK_MOUNT(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
    /**
     * The success commands for mount changes carry a Long, matching the Long argument of
     * UN_LOCK_MOUNT and SET_DEFAULT_MOUNT; UN_SET_MOUNT takes nothing, yet its success still
     * declares a Long.
     */
    UN_LOCK_MOUNT_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    SET_DEFAULT_MOUNT(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
    SET_DEFAULT_MOUNT_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    UN_SET_MOUNT(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    UN_SET_MOUNT_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    MODIFY_MOUNT_NAME(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, Long.class),
    MODIFY_ENTER_ROOM_NICKNAME(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, Integer.class, Integer.class),
    MODIFY_PIC(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
    MODIFY_GENDER(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Integer.class),
    MODIFY_CITY(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
    MODIFY_CONSTELLATION(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Integer.class),
    UPLOAD_USER_INFO_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    REQUEST_RECHARGE_RECORDS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Integer.class, Integer.class),
    REQUEST_RECHARGE_RECORDS_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    REQUEST_RECHARGE_RECORDS_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    REQUEST_BAG_GIFTS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_BAG_GIFTS_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_FAV_STAR_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    /**
     * Has the same module, type and empty argument list as REQUEST_FAV_STAR_LIST, so only the
     * constant itself tells the two apart.
     */
    REQUEST_FAV_STAR_LIST_FORCE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_FAV_STAR_LIST_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_FAV_STAR_LIST_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    /**
     * Nine slots: Context, Long, three Strings, Integer, Long, Boolean, Finance; the two Long
     * slots are told apart only by position.
     */
    ADD_FAV_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Context.class, Long.class, String.class, String.class, String.class, Integer.class, Long.class, Boolean.class, Finance.class),
    /**
     * Identical to ADD_FAV_STAR's nine slots plus a trailing String, giving an array of length
     * ten.
     */
    ADD_FAV_STAR_WITHCALLBACK(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Context.class, Long.class, String.class, String.class, String.class, Integer.class, Long.class, Boolean.class, Finance.class, String.class),
    ADD_FAV_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    ADD_FAV_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    DEL_FAV_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
    DEL_FAV_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    DEL_FAV_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    GET_DAILY_SIGN_AWARD(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    ADD_FRIEND(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class, String.class),
    REQUEST_FRIEND_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_FRIEND_LIST_FINISHED(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    REQUEST_MY_COLLECT_STAGE_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_MY_COLLECT_STAGE_LIST_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    GET_BONUS_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    REQUEST_DAILY_SIGNED_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_DAILY_SIGNED_LIST_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    /**
     * GLOBAL commands start here; REQUEST_PROPERTIES and REQUEST_MEDALS_LIST take no arguments.
     */
    REQUEST_PROPERTIES(ModuleID.GLOBAL, CommandType.TO_MODULE),
    REQUEST_MEDALS_LIST(ModuleID.GLOBAL, CommandType.TO_MODULE),
    /**
     * Declaring Object.class admits an argument of any class in this slot.
     */
    LOCATION(ModuleID.GLOBAL, CommandType.TO_MODULE, Object.class),
    /**
     * BDLocation comes from the Baidu location SDK imported above, so this FROM_MODULE command
     * carries that SDK's location object directly.
     */
    LOCATION_SUCCESS(ModuleID.GLOBAL, CommandType.FROM_MODULE, BDLocation.class),
    LOCATION_FAIL(ModuleID.GLOBAL, CommandType.FROM_MODULE),
    INIT_ROOM_RECOM_DATA(ModuleID.GLOBAL, CommandType.TO_MODULE),
    AUTH_CODE_CONFIRM(ModuleID.GLOBAL, CommandType.FROM_MODULE, String.class),

    /**
     * SHOP commands; none of them declare arguments.
     */
    REQUEST_MOUNTS(ModuleID.SHOP, CommandType.TO_MODULE),
    REQUEST_MY_MOUNT_LIST(ModuleID.SHOP, CommandType.TO_MODULE),
    REQUEST_MY_MOUNT_LIST_FAILED(ModuleID.SHOP, CommandType.FROM_MODULE),
    REQUEST_MY_MOUNT_LIST_SUCCESSED(ModuleID.SHOP, CommandType.FROM_MODULE),
    INIT_GIFTS_AND_SAVE_PICS(ModuleID.SHOP, CommandType.TO_MODULE),
    REQUEST_MOUNTS_SUCCESS(ModuleID.SHOP, CommandType.FROM_MODULE),

    /**
     * LIVE commands start here; REQUEST_STAR_INFO takes a Long followed by two Booleans.
     */
    REQUEST_STAR_INFO(ModuleID.LIVE, CommandType.TO_MODULE, Long.class, Boolean.class, Boolean.class),
    REQUEST_SHUT_UP(ModuleID.LIVE, CommandType.TO_MODULE, Long.class, Boolean.class),
    REQUEST_KICK(ModuleID.LIVE, CommandType.TO_MODULE, Long.class),
    SHOW_STAR_WELCOME_MSG(ModuleID.LIVE, CommandType.TO_MODULE, Context.class),
    SHOW_ROBOT_CHAT_MSG(ModuleID.LIVE, CommandType.TO_MODULE, Context.class),
    LEAVE_ROOM(ModuleID.LIVE, CommandType.TO_MODULE),
    REQUEST_ROOM_GUARDS(ModuleID.LIVE, CommandType.TO_MODULE, Long.class),
    REQUEST_ROOM_GUARDS_SUCCESS(ModuleID.LIVE, CommandType.FROM_MODULE, CommonResult.class),

    //检测房间类型
    REQUEST_ROOM_TYPE(ModuleID.LIVE, CommandType.TO_MODULE, Long.class),
    REQUEST_ADMIN_LIST(ModuleID.LIVE, CommandType.TO_MODULE, Long.class),
    REQUEST_ARTIST_LIST(ModuleID.LIVE, CommandType.TO_MODULE, Long.class),
    REQUEST_SERVER_TIME(ModuleID.LIVE, CommandType.TO_MODULE),

    //返回房间类型
    REQUEST_ROOM_TYPE_SUCCESS(ModuleID.LIVE, CommandType.FROM_MODULE, Long.class, RoomType.class, Boolean.class),

    /**
     * USER_SYSTEM commands resume here after the LIVE block; a constant's module comes from its
     * constructor argument, not from where it sits in the list.
     */
    GET_MY_MANAGE_STAR_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_MY_GUARD_STAR_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_REMOVE_MY_MANAGE_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
    REQUEST_MY_GUARD_STAR_LIST_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    REQUEST_MY_MANAGE_STAR_LIST_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_MY_MANAGE_STAR_LIST_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_REMOVE_MY_MANAGE_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_REMOVE_MY_MANAGE_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_STAR_ROOM_SHARE_RECORD(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class, Integer.class),
    REQUEST_SET_CUTE_NUM(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
    REGISTER_ONPUSH_TOKEN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    /**
     * GLOBAL commands appear again in this run, interleaved with USER_SYSTEM ones.
     */
    REPORT_APP_LIST(ModuleID.GLOBAL, CommandType.TO_MODULE),
    REQUEST_PROPERTIES_SIGN(ModuleID.GLOBAL, CommandType.TO_MODULE),
    REQUEST_TYROS(ModuleID.GLOBAL, CommandType.TO_MODULE),
    REQUEST_RQUIPS_LIST_SUCCESS(ModuleID.GLOBAL, CommandType.FROM_MODULE),
    REQUEST_RQUIPS_LIST_FAIL(ModuleID.GLOBAL, CommandType.FROM_MODULE),
    REQUEST_RQUIPS_LIST_LOCAL_REFRESH(ModuleID.GLOBAL, CommandType.FROM_MODULE),
    REQUEST_STOP_BAIDU_LOCATION_SERVICE(ModuleID.GLOBAL, CommandType.TO_MODULE),

    REQUEST_IM_TOKEN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    REQUEST_NEW_USER_GET_GIFTS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class, String.class),
    REQUEST_COUPON_STATUS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    /**
     * The finish command declares Object.class, so its single argument may be of any class.
     */
    REQUEST_COUPON_STATUS_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Object.class),
    MOBILE_BIND_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    REQUEST_NEW_USER_GIFT_INFO_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Boolean.class),

    REQUEST_PROPERTIES_2018YEAR_END_CONFIG(ModuleID.GLOBAL, CommandType.TO_MODULE),
    REQUEST_SHOW_MAIN_DIALOG(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Integer.class),
    REQUEST_SEND_MESSAGE_GIFT_INFO_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),

    REQUEST_GAME_STAGE_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
    REQUEST_USER_PAYCOUNT(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),

    /**
     * GAME_SOCKET commands: connect and reconnect each take a Long, disconnect takes none.
     */
    CONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE, Long.class),
    RECONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE, Long.class),
    DISCONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE);

    /**
     * The three fields are private and written only in the constructor, so each constant's module,
     * type and argument classes stay fixed once the enum is loaded.
     */
    private ModuleID mModuleID;
    private CommandType mCommandType;
    /**
     * Raw Class array holding argument classes in the order a command's arguments are given.
     */
    private Class[] mParamTypes;

    /**
     * Runs once per constant when the enum class initialises; the varargs parameter lets a
     * constant omit argument classes entirely.
     */
    private CommandID(ModuleID moduleID, CommandType commandType, Class<?>... paramTypes) {
        assertParamTypeNotArray(paramTypes);
        mCommandType = commandType;
        // Stores a copy of the varargs array, so the field never shares the array object the
        // constructor received.
        mParamTypes = paramTypes.clone();
        mModuleID = moduleID;
    }

    /**
     * Returns the ModuleID given to this constant's constructor.
     */
    public ModuleID getModuleID() {
        return mModuleID;
    }

    public CommandType getCommandType() {
        return mCommandType;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes the argument classes
     * every later caller sees for this constant.
     */
    public Class[] getParamTypes() {
        return mParamTypes;
    }

    private void assertParamTypeNotArray(Class<?>... paramTypes) {
    }
}

/*
 * Enumerates the commands that the framework's modules exchange. Each constant is tagged with the
 * ModuleID it belongs to, a CommandType and the ordered list of argument classes it expects. The
 * constructor stores these three values once, when the enum class is initialized, and the getters
 * hand them back unchanged. Code holding a CommandID can therefore look up its module, type and
 * expected arguments without a per-command switch. Many operations come as a group sharing a name
 * stem and a module, such as the TO_MODULE request REQUEST_ACCOUNT_INFO with the FROM_MODULE
 * entries REQUEST_ACCOUNT_INFO_SUCCESS and REQUEST_ACCOUNT_INFO_FAIL.
 */
package com.welnotix.android.framework.modules;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.control.command.CommandType;
import com.welnotix.android.framework.control.command.CommonResult;

import java.util.Map;

public enum CommandID {

	/*---------------------Common Command Start------------------------ */
	//For Socket Module Start
	CONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE,  Long.class,Boolean.class,StarRoomInfo.RoomExtraInfo.class),
	/**
	 * Declares two argument classes, Long then Boolean, which are the first two of
	 * CONNECT_SOCKET's three types, without the trailing RoomExtraInfo.
	 */
	RECONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE,Long.class,Boolean.class),
	DISCONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE),
	/**
	 * Takes five arguments in this exact order: String, Long, two Booleans, then RoomExtraInfo;
	 * the two Boolean slots are told apart only by position.
	 */
	SWITCH_SOCKET_HOST_RECOMMNET(ModuleID.SOCKET, CommandType.TO_MODULE,String.class,Long.class,Boolean.class,Boolean.class,StarRoomInfo.RoomExtraInfo.class),
	SEND_MESSAGE(ModuleID.SOCKET, CommandType.TO_MODULE, String.class),

	/**
	 * The IM socket commands carry ModuleID.IM_SOCKET rather than SOCKET, so they are tagged
	 * separately from the socket commands above even though their names mirror them; only
	 * SEND_IM_MESSAGE declares an argument.
	 */
	CONNECT_IM_SOCKET(ModuleID.IM_SOCKET, CommandType.TO_MODULE),
	RECONNECT_IM_SOCKET(ModuleID.IM_SOCKET, CommandType.TO_MODULE),
	DISCONNECT_IM_SOCKET(ModuleID.IM_SOCKET, CommandType.TO_MODULE),
	SEND_IM_MESSAGE(ModuleID.IM_SOCKET, CommandType.TO_MODULE, String.class),
	//For Socket Module End
	
	//For UserSystem Module Start
	LOGIN_ONE_PASS(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,String.class,String.class),
	LOGIN_ONE(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,String.class,String.class,String.class),
	/**
	 * The Boolean comes first here, ahead of four Strings, unlike the login commands around it,
	 * whose String arguments lead.
	 */
	LOGIN_SMS_CODE(ModuleID.USER_SYSTEM,CommandType.TO_MODULE,Boolean.class,String.class,String.class,String.class,String.class),
	/**
	 * Sits among the login requests but is tagged FROM_MODULE and carries a CommonResult, the same
	 * shape as LOGIN_FINISHED below.
	 */
	REGISTER_FINISHED(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE,CommonResult.class),


	LOGIN(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,String.class),
	LOGIN_BY_CACHE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE,LoginInfo.class),
	LOGIN_WHEN_APP_START(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class),
	REFRESH_TOKEN(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	DO_DAY_LOGIN(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, Long.class),
	/**
	 * QQ_LOGIN and XIAOMI_LOGIN declare an Activity as their first argument, while WX_LOGIN and
	 * the token-based variants take only strings.
	 */
	QQ_LOGIN(ModuleID.USER_SYSTEM,CommandType.TO_MODULE,Activity.class,String.class,String.class),
	WX_LOGIN(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,String.class,String.class,String.class,String.class),
	SINA_WEIBO_USE_TOKEN_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE,String.class,String.class,String.class,String.class),
	XIAOMI_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE,Activity.class,Long.class,String.class,Integer.class),
	XIAOMI_USE_TOKEN_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE,String.class,String.class,String.class,String.class),
	LOGIN_WITH_AUTH_CODE(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,String.class,String.class,String.class),
	/**
	 * Map.class is a raw type, so the declared class says nothing about the map's key or value
	 * types.
	 */
	LOGIN_WITH_GEETEST(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,String.class,Map.class),
	LOGIN_FINISHED(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE,CommonResult.class),
	/**
	 * LOGOUT and SKIP_LOGIN_ACTIVITY are tagged FROM_MODULE and declare no arguments, so
	 * getParamTypes returns a zero-length array for them.
	 */
	LOGOUT(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	SKIP_LOGIN_ACTIVITY(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_USER_PROFILE(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_USER_INFO(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_USER_INFO_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_USER_INFO_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_USER_PROFILE_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_USER_PROFILE_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	UPLOAD_USER_LOCATION(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	/**
	 * Shares its name stem with MODIFY_MOUNT_NAME further down, which is TO_MODULE with a String
	 * and a Long; this FROM_MODULE entry declares only the String.
	 */
	REQUEST_MODIFY_MOUNT_NAME_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, String.class),
	MODIFY_NICKNAME(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,Boolean.class,Context.class),
	UN_LOCK_MOUNT(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, Long.class),
	UN_LOCK_MOUNT_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
	SET_DEFAULT_MOUNT(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, Long.class),
	SET_DEFAULT_MOUNT_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
	/**
	 * Unlike UN_LOCK_MOUNT and SET_DEFAULT_MOUNT, this request declares no argument, yet
	 * UN_SET_MOUNT_SUCCESS still declares a Long.
	 */
	UN_SET_MOUNT(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	UN_SET_MOUNT_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
	MODIFY_MOUNT_NAME(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class, Long.class),
	/**
	 * Takes three arguments, a String followed by two Integers that are distinguished only by
	 * their position.
	 */
	MODIFY_ENTER_ROOM_NICKNAME(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class,Integer.class,Integer.class),
	MODIFY_PIC(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
	MODIFY_GENDER(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, Integer.class),
	MODIFY_CITY(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, String.class),
	MODIFY_CONSTELLATION(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, Integer.class),
	UPLOAD_USER_INFO_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE,CommonResult.class),
	REQUEST_ACCOUNT_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	REQUEST_RECHARGE_RECORDS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Integer.class, Integer.class),
	REQUEST_RECHARGE_RECORDS_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
	REQUEST_RECHARGE_RECORDS_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
	REQUEST_ACCOUNT_INFO_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE,CommonResult.class),
	REQUEST_ACCOUNT_INFO_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE,CommonResult.class),
	REQUEST_BAG_GIFTS(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_BAG_GIFTS_SUCCESS(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE),
	REQUEST_FAV_STAR_LIST(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	/**
	 * Declares the same empty argument list as REQUEST_FAV_STAR_LIST, so the two requests differ
	 * only by which constant is used.
	 */
	REQUEST_FAV_STAR_LIST_FORCE(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_FAV_STAR_LIST_SUCCESS(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE),
	REQUEST_FAV_STAR_LIST_FAIL(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE),
	/**
	 * Takes nine arguments in a fixed order: Context, Long, three Strings, Integer, Long, Boolean
	 * and Finance; ADD_FAV_STAR_SUCCESS and ADD_FAV_STAR_FAIL declare only a Long.
	 */
	ADD_FAV_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Context.class, Long.class, String.class, String.class, String.class, Integer.class, Long.class, Boolean.class,Finance.class),
	/**
	 * Declares the same nine argument classes as ADD_FAV_STAR with one more String appended, so
	 * positions 0 to 8 line up between the two commands.
	 */
	ADD_FAV_STAR_WITHCALLBACK(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Context.class, Long.class, String.class, String.class, String.class, Integer.class, Long.class, Boolean.class,Finance.class,String.class),
	ADD_FAV_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE,Long.class),
	ADD_FAV_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE,Long.class),
	DEL_FAV_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
	DEL_FAV_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
	DEL_FAV_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
	GET_DAILY_SIGN_AWARD(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	ADD_FRIEND(ModuleID.USER_SYSTEM,CommandType.TO_MODULE, Long.class,String.class),
	REQUEST_FRIEND_LIST(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_FRIEND_LIST_FINISHED(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE,CommonResult.class),
	GET_BONUS_FINISH(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE,CommonResult.class),
	REQUEST_DAILY_SIGNED_LIST(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_DAILY_SIGNED_LIST_SUCCESS(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE),
	//For UserSystem Module End

	//For Global Module Start
	REQUEST_PUBLIC_INFO(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_PROPERTIES(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_MEDALS_LIST(ModuleID.GLOBAL, CommandType.TO_MODULE),
	/**
	 * Declares Object.class, so its single argument is typed no more narrowly than any reference,
	 * while LOCATION_SUCCESS declares a BDLocation.
	 */
	LOCATION(ModuleID.GLOBAL,CommandType.TO_MODULE, Object.class),
	LOCATION_SUCCESS(ModuleID.GLOBAL,CommandType.FROM_MODULE, BDLocation.class),
	LOCATION_FAIL(ModuleID.GLOBAL,CommandType.FROM_MODULE),
	CACHE_BANNER_PICS(ModuleID.GLOBAL,CommandType.TO_MODULE),
	INIT_PLAZA_DATA(ModuleID.GLOBAL,CommandType.TO_MODULE),
	INIT_ROOM_RECOM_DATA(ModuleID.GLOBAL,CommandType.TO_MODULE),
	/**
	 * Tagged with GLOBAL, although the auth-code and login requests above are tagged USER_SYSTEM.
	 */
	AUTH_CODE_CONFIRM(ModuleID.GLOBAL,CommandType.FROM_MODULE,String.class),
	//For Global Module End

	//For Shop Module Start
	REQUEST_MOUNTS(ModuleID.SHOP,CommandType.TO_MODULE),
	REQUEST_MY_MOUNT_LIST(ModuleID.SHOP,CommandType.TO_MODULE),
	/**
	 * These shop results declare no arguments, unlike the many FROM_MODULE entries elsewhere that
	 * carry a CommonResult.
	 */
	REQUEST_MY_MOUNT_LIST_FAILED(ModuleID.SHOP, CommandType.FROM_MODULE),
	REQUEST_MY_MOUNT_LIST_SUCCESSED(ModuleID.SHOP, CommandType.FROM_MODULE),
	INIT_GIFTS_AND_SAVE_PICS(ModuleID.SHOP,CommandType.TO_MODULE),
	REQUEST_MOUNTS_SUCCESS(ModuleID.SHOP,CommandType.FROM_MODULE),
	
	//For Shop Module End

	//For Live Module Start
	REQUEST_STAR_INFO(ModuleID.LIVE, CommandType.TO_MODULE,Long.class,Boolean.class,Boolean.class),
	ADD_RECENTLY_VIEW_STAR(ModuleID.LIVE, CommandType.TO_MODULE),
	REQUEST_SHUT_UP(ModuleID.LIVE, CommandType.TO_MODULE,Long.class, Boolean.class),
	REQUEST_KICK(ModuleID.LIVE, CommandType.TO_MODULE, Long.class),
	SHOW_STAR_WELCOME_MSG(ModuleID.LIVE, CommandType.TO_MODULE, Context.class),
	SHOW_ROBOT_CHAT_MSG(ModuleID.LIVE, CommandType.TO_MODULE, Context.class),
	STOP_SEND_ROBOT_CHAT_MESSAGE(ModuleID.LIVE, CommandType.TO_MODULE),
	LEAVE_ROOM(ModuleID.LIVE, CommandType.TO_MODULE),

	REQUEST_ROOM_GUARDS(ModuleID.LIVE,CommandType.TO_MODULE,Long.class),
	REQUEST_ROOM_GUARDS_SUCCESS(ModuleID.LIVE,CommandType.FROM_MODULE,CommonResult.class),
	REQUEST_ROOM_TYPE(ModuleID.LIVE,CommandType.TO_MODULE,Long.class),
	REQUEST_ADMIN_LIST(ModuleID.LIVE,CommandType.TO_MODULE,Long.class),
	REQUEST_ARTIST_LIST(ModuleID.LIVE,CommandType.TO_MODULE,Long.class),
	REQUEST_SERVER_TIME(ModuleID.LIVE,CommandType.TO_MODULE),
	/**
	 * Declares three values, Long, RoomType and Boolean, while REQUEST_ROOM_TYPE declares only a
	 * Long.
	 */
	REQUEST_ROOM_TYPE_SUCCESS(ModuleID.LIVE,CommandType.FROM_MODULE,Long.class,RoomType.class,Boolean.class),

	//For Live Module End
	
	//For Manage Module, Almost in UserSystem Module
	GET_MY_MANAGE_STAR_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	REQUEST_MY_GUARD_STAR_LIST(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_MY_COLLECT_STAGE_LIST(ModuleID.USER_SYSTEM,CommandType.TO_MODULE),
	REQUEST_MY_COLLECT_STAGE_LIST_FINISH(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE,CommonResult.class),
	REQUEST_REMOVE_MY_MANAGE_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
	REQUEST_MY_GUARD_STAR_LIST_FINISH(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE,CommonResult.class),
	REQUEST_MY_MANAGE_STAR_LIST_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_MY_MANAGE_STAR_LIST_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_REMOVE_MY_MANAGE_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_REMOVE_MY_MANAGE_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),

	//For Manage Module
	REQUEST_STAR_ROOM_SHARE_RECORD(ModuleID.USER_SYSTEM, CommandType.TO_MODULE,Long.class,Integer.class),
	REQUEST_SET_CUTE_NUM(ModuleID.USER_SYSTEM, CommandType.TO_MODULE,Long.class),

	REGISTER_ONPUSH_TOKEN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	/**
	 * Tagged GLOBAL even though it sits between USER_SYSTEM entries, so the order of lines here
	 * does not follow the module.
	 */
	REPORT_APP_LIST(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_PROPERTIES_TINKER(ModuleID.GLOBAL,CommandType.TO_MODULE),
	REQUEST_PROPERTIES_PUBLIC(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_PROPERTIES_SIGN(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_PROPERTIES_ANDROID(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_PROPERTIES_HYBRID_LINK(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_PROPERTIES_MEME_PUBLIC(ModuleID.GLOBAL, CommandType.TO_MODULE),
    REQUEST_PROPERTIES_MINI_APP(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_FLINT_CONFIG(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_PROPERTIES_COMMON_PUBLIC(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_TYROS(ModuleID.GLOBAL, CommandType.TO_MODULE),
	REQUEST_RQUIPS_LIST_SUCCESS(ModuleID.GLOBAL, CommandType.FROM_MODULE),
	REQUEST_RQUIPS_LIST_FAIL(ModuleID.GLOBAL, CommandType.FROM_MODULE),
	REQUEST_RQUIPS_LIST_LOCAL_REFRESH(ModuleID.GLOBAL, CommandType.FROM_MODULE),
	REQUEST_STOP_BAIDU_LOCATION_SERVICE(ModuleID.GLOBAL, CommandType.TO_MODULE),

	REQUEST_GUESS_FAV_STAR_ROOM_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
	REQUEST_AUDIO_ROOM_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	REQUEST_HUDONG_ROOM_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),

	REQUEST_IM_TOKEN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	REQUEST_NOBLE_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	REQUEST_NEW_USER_GET_GIFTS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class, String.class),

	REQUEST_COUPON_STATUS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
	/**
	 * Declares Object.class, so this result's single value is typed no more narrowly than any
	 * reference.
	 */
	REQUEST_COUPON_STATUS_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Object.class),
	MOBILE_BIND_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
	REQUEST_NEW_USER_GIFT_INFO_FINISH(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Boolean.class),

	REQUEST_PROPERTIES_2018YEAR_END_CONFIG(ModuleID.GLOBAL,CommandType.TO_MODULE),
	REQUEST_SHOW_MAIN_DIALOG(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE,Integer.class),
	REQUEST_SEND_MESSAGE_GIFT_INFO_FINISH(ModuleID.USER_SYSTEM,CommandType.FROM_MODULE),

	REQUEST_GAME_STAGE_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
	REQUEST_USER_PAYCOUNT(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
	/**
	 * The game socket commands carry GAME_SOCKET; connect and reconnect take a Long, and
	 * disconnect takes nothing, like DISCONNECT_SOCKET.
	 */
	CONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE,Long.class),
	RECONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE,Long.class),
	/**
	 * Appending a new constant just before the closing semicolon keeps the ordinal() of every
	 * existing constant unchanged; inserting one in the middle shifts every later ordinal by one.
	 */
	DISCONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE),
/*---------------------Common Command End------------------------ */
	;
	
	/**
	 * Holds the second constructor argument; it is set once per constant and has no setter.
	 */
	private CommandType mCommandType;
	/**
	 * Holds the first constructor argument, the module this command is tagged with.
	 */
	private ModuleID mModuleID;
	/**
	 * Holds the ordered argument classes; it is never null, because a constant declared without
	 * types receives a zero-length varargs array.
	 */
	private Class[] mParamTypes;
	
	/**
	 * Java enum constructors are implicitly private and run once per constant during enum class
	 * initialization, in declaration order; a constant with only two arguments gets an empty
	 * paramTypes array rather than null.
	 */
	private CommandID(ModuleID moduleID, CommandType commandType,Class<?>... paramTypes) {
		checkParamTypes(paramTypes);
		this.mCommandType = commandType;
		// clone gives each constant its own array object, separate from the one passed into the
		// constructor.
		this.mParamTypes = paramTypes.clone();
		this.mModuleID = moduleID;
	}
	
	public CommandType getCommandType() {
		return this.mCommandType;
	}
	
	public ModuleID getModuleID() {
		return this.mModuleID;
	}
	
	/**
	 * Returns the array stored by the constructor; its length is the number of declared arguments,
	 * for example 3 for CONNECT_SOCKET and 0 for DISCONNECT_SOCKET.
	 */
	public Class[] getParamTypes() {
		return this.mParamTypes;
	}
	
	// Parameter types are accepted as declared; no validation is done.
	private void checkParamTypes(Class<?>... paramTypes) {
	}
}

/*
 * Gives the app one static entry point for looking up cross-module service implementations through
 * ARouter. Each property getter calls ARouter.getInstance().navigation with an interface class on
 * every read, so this object caches nothing, and ARouter must be initialized before any getter
 * runs. @JvmStatic lets Java code call these getters as static methods without going through
 * INSTANCE.
 */
package com.welnotix.android.router.service

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.utils.PatyOrderListener

object RouterServiceManager {


    /**
     * 用户任务服务
     */
    @JvmStatic
    val handleUserTaskService: HandleUserTaskService
        get() {
            // Each read performs a new lookup, so callers that use a service repeatedly can keep
            // the returned reference instead of reading the property again.
            return ARouter.getInstance().navigation(HandleUserTaskService::class.java)
        }

    /**
     * 事件处理服务
     */
    @JvmStatic
    val handleActionService: HandleActionService
        get() {
            return ARouter.getInstance().navigation(HandleActionService::class.java)
        }

    /**
     * 消息服务
     */
    @JvmStatic
    val handleMessageService: HandleMessageService
        get() {
            return ARouter.getInstance().navigation(HandleMessageService::class.java)
        }


    /**
     * 派单的生命周期
     */
    @JvmStatic
    val partyService: PatyOrderListener?
        get() {
            // This getter is typed nullable, so Kotlin callers must handle a null result, and
            // multiplayerService is the only other getter declared this way.
            return ARouter.getInstance().navigation(PatyOrderListener::class.java)
        }

    /**
     *IM云服务
     */
    @JvmStatic
    val imService: HandleImsevice
        get() {
            return ARouter.getInstance().navigation(HandleImsevice::class.java)
        }

    /**
     *多人游戏服务
     */
    @JvmStatic
    val multiplayerService: HandleMultiplayerService?
        get() {
            return ARouter.getInstance().navigation(HandleMultiplayerService::class.java)
        }
    /**
     *多人房间服务
     */
    @JvmStatic
    val partyRoomService: PartyRoomService
        get() {
            return ARouter.getInstance().navigation(PartyRoomService::class.java)
        }


    /**
     *登录
     */
    @JvmStatic
    val loginService: LoginModuleService
        get() {
            return ARouter.getInstance().navigation(LoginModuleService::class.java)
        }
    /**
     *首页
     */
    @JvmStatic
    val homeService: HomeModuleService
        get() {
            return ARouter.getInstance().navigation(HomeModuleService::class.java)
        }
    /**
     *房间
     */
    @JvmStatic
    val roomService: RoomModuleService
        get() {
            return ARouter.getInstance().navigation(RoomModuleService::class.java)
        }
    /**
     *支付
     */
    @JvmStatic
    val payService: PayModuleService
        get() {
            return ARouter.getInstance().navigation(PayModuleService::class.java)
        }
    /**
     *即构
     */
    @JvmStatic
    val zegoService: ZegoService
        get() {
            return ARouter.getInstance().navigation(ZegoService::class.java)
        }

    /**
     * 弹窗
     */
    @JvmStatic
    val showDialogManager: ShowDialogService
        get() {
            return ARouter.getInstance().navigation(ShowDialogService::class.java)
        }

}

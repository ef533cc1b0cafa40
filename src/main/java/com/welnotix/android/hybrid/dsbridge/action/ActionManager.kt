/*
 * Holds the registry of bridge actions, keyed by each action's actionName, from which findAction
 * returns a handler by name or null. The constructor fills it with a built-in introspection action
 * plus the system actions. After that, callers can add, replace, remove or clear entries. Because
 * the map is a LinkedHashMap, iteration follows first-registration order, and lib.getAllActions
 * reports names in that order.
 */
package com.welnotix.android.hybrid.dsbridge.action

import com.welnotix.android.hybrid.dsbridge.action.system.AddLogAction
import com.welnotix.android.hybrid.dsbridge.action.system.AnimationPlayAction
import com.welnotix.android.hybrid.dsbridge.action.system.CommCountDownAction
import com.welnotix.android.hybrid.dsbridge.action.system.DownLoadAction
import com.welnotix.android.hybrid.dsbridge.action.system.DrawNewUserGiftAction
import com.welnotix.android.hybrid.dsbridge.action.system.DrawPkGiftAction
import com.welnotix.android.hybrid.dsbridge.action.system.FreeBoxCountDownAction
import com.welnotix.android.hybrid.dsbridge.action.system.GameBagAction
import com.welnotix.android.hybrid.dsbridge.action.system.GetFreeBoxAction
import com.welnotix.android.hybrid.dsbridge.action.system.GetItemAction
import com.welnotix.android.hybrid.dsbridge.action.system.GetLogAction
import com.welnotix.android.hybrid.dsbridge.action.system.NewUserGiftOpenAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenChatDialogAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenChatPopupAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenDialogAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenFreeBoxAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenGiftDialogAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenUserTaskAction
import com.welnotix.android.hybrid.dsbridge.action.system.PayAction
import com.welnotix.android.hybrid.dsbridge.action.system.PayRmbAction
import com.welnotix.android.hybrid.dsbridge.action.system.PublishAction
import com.welnotix.android.hybrid.dsbridge.action.system.RemoveItemAction
import com.welnotix.android.hybrid.dsbridge.action.system.RemoveLogAction
import com.welnotix.android.hybrid.dsbridge.action.system.RoomInfoAction
import com.welnotix.android.hybrid.dsbridge.action.system.SetItemAction
import com.welnotix.android.hybrid.dsbridge.action.system.ShareH5Action
import com.welnotix.android.hybrid.dsbridge.action.system.ShareMiniProgramAction
import com.welnotix.android.hybrid.dsbridge.action.system.ShowNewsGiftGuideAction
import com.welnotix.android.hybrid.dsbridge.action.system.ShowTaskEntryTipAction
import com.welnotix.android.hybrid.dsbridge.action.system.SwitchTabAction
import com.welnotix.android.hybrid.dsbridge.action.system.SystemInfoAction
import com.welnotix.android.hybrid.dsbridge.action.system.TestNativeCallJsAction
import com.welnotix.android.hybrid.dsbridge.action.system.ToastAction
import com.welnotix.android.hybrid.dsbridge.action.system.UserInfoAction
import com.welnotix.android.hybrid.dsbridge.action.system.VerMoblieAction
import com.welnotix.android.hybrid.dsbridge.action.system.VibrateAction
import com.welnotix.android.hybrid.dsbridge.action.system.VolumeControlAction
import com.welnotix.android.hybrid.dsbridge.action.system.WebStatueBarAction
import com.welnotix.android.hybrid.dsbridge.action.system.WebViewLevelAction
import com.welnotix.android.hybrid.data.CallData

class ActionManager {
    /**
     * Declared above the init block so it is initialized before init registers anything; Kotlin
     * runs initializers in textual order, so moving it below would leave it null when addAction
     * runs.
     */
    private val supportActions: MutableMap<String, BaseAction> = LinkedHashMap()
    fun addAction(supportAction: BaseAction) {
        // A second action with the same name replaces the earlier one, and LinkedHashMap keeps the
        // original key position, so the listing order stays the same.
        supportActions[supportAction.actionName] = supportAction
    }

    /**
     * This also removes lib.getAllActions, since it is stored in the same map.
     */
    fun clearAllAction() {
        supportActions.clear()
    }

    /**
     * A null or unknown name returns null rather than throwing.
     */
    fun findAction(action: String?): BaseAction? {
        return supportActions[action]
    }

    fun removeAction(action: String) {
        supportActions.remove(action)
    }

    init {

        // The introspection action is registered first, so its own name heads the list it returns.
        addAction(object : BaseAction {
            override val actionName: String
                get() = "lib.getAllActions"

            override fun call(callData: CallData<*>): CallData<*> {
                // Reads the live key set at call time, so names added or removed after
                // construction are reflected; toList copies the names at that moment.
                callData.setData(mapOf("items" to supportActions.keys.toList()))
                // The CallData passed in is modified and returned itself, with code 0 set
                // alongside the items.
                callData.setCode(0)
                return callData
            }
        })
        // The registration order below fixes the order of names after lib.getAllActions. If two of
        // these classes share an actionName, the later instance replaces the earlier one but keeps
        // its position.
        addAction(SystemInfoAction())
        addAction(SwitchTabAction())
        addAction(UserInfoAction())
        addAction(RoomInfoAction())
        addAction(OpenAction())
        addAction(OpenDialogAction())
        addAction(GetItemAction())
        addAction(SetItemAction())
        addAction(RemoveItemAction())
        addAction(ToastAction())
        addAction(PublishAction())
        addAction(WebViewLevelAction())
        addAction(PayAction())
        addAction(OpenUserTaskAction())
        addAction(OpenFreeBoxAction())
        addAction(TestNativeCallJsAction())
        addAction(GetFreeBoxAction())
        addAction(AddLogAction())
        addAction(RemoveLogAction())
        addAction(GetLogAction())
        addAction(ShareMiniProgramAction())
        addAction(ShareH5Action())
        addAction(DrawPkGiftAction())
        addAction(WebStatueBarAction())
        addAction(DrawNewUserGiftAction())
        addAction(VerMoblieAction());
        addAction(NewUserGiftOpenAction());
        addAction(OpenChatDialogAction());
        addAction(OpenGiftDialogAction());
        addAction(VibrateAction());
        addAction(DownLoadAction());
        addAction(ShowNewsGiftGuideAction());
        addAction(ShowTaskEntryTipAction())
        addAction(FreeBoxCountDownAction())
        addAction(PayRmbAction())
        addAction(AnimationPlayAction())
        addAction(VolumeControlAction())
        addAction(CommCountDownAction())
        addAction(OpenChatPopupAction())
        addAction(GameBagAction())
    }
}

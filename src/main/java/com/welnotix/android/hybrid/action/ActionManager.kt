/*
 * Keeps a registry of native actions keyed by each action's actionName, so that an incoming call
 * can be matched to its handler by name. It also has static helpers that push native events to the
 * JavaScript side. Constructing a manager fills the map in the init block. After that, findAction
 * looks up the handler for a call, and addAction, removeAction and clearAllAction change the set
 * at runtime. Each notify helper wraps a payload in an object with "action" and "data" fields,
 * serializes it and posts the string through DataChangeNotification under
 * ISSUE_NOTIFY_NATIVE_TO_JS.
 */
package com.welnotix.android.hybrid.action

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.system.ActShareImageAction
import com.welnotix.android.hybrid.action.system.ActShareLinkAction
import com.welnotix.android.hybrid.action.system.ActUserInvitePrizeAction
import com.welnotix.android.hybrid.action.system.ActUserInvitePrizeImageAction
import com.welnotix.android.hybrid.action.system.ActUserShareImageAction
import com.welnotix.android.hybrid.action.system.ActUserShareLinkAction
import com.welnotix.android.hybrid.action.system.AddLogAction
import com.welnotix.android.hybrid.action.system.AnimationPlayAction
import com.welnotix.android.hybrid.action.system.CommCountDownAction
import com.welnotix.android.hybrid.action.system.DownLoadAction
import com.welnotix.android.hybrid.action.system.DrawNewUserGiftAction
import com.welnotix.android.hybrid.action.system.DrawPkGiftAction
import com.welnotix.android.hybrid.action.system.ExportPdfAction
import com.welnotix.android.hybrid.action.system.FreeBoxCountDownAction
import com.welnotix.android.hybrid.action.system.GameBagAction
import com.welnotix.android.hybrid.action.system.GetFreeBoxAction
import com.welnotix.android.hybrid.action.system.GetItemAction
import com.welnotix.android.hybrid.action.system.GetLogAction
import com.welnotix.android.hybrid.action.system.LibAddAction
import com.welnotix.android.hybrid.action.system.NewUserGiftOpenAction
import com.welnotix.android.hybrid.action.system.OpenAction
import com.welnotix.android.hybrid.action.system.OpenChatDialogAction
import com.welnotix.android.hybrid.action.system.OpenChatPopupAction
import com.welnotix.android.hybrid.action.system.OpenDialogAction
import com.welnotix.android.hybrid.action.system.OpenFreeBoxAction
import com.welnotix.android.hybrid.action.system.OpenGamePopAction
import com.welnotix.android.hybrid.action.system.OpenGiftDialogAction
import com.welnotix.android.hybrid.action.system.OpenUserTaskAction
import com.welnotix.android.hybrid.action.system.PayAction
import com.welnotix.android.hybrid.action.system.PayLevelDialogAction
import com.welnotix.android.hybrid.action.system.PayRmbAction
import com.welnotix.android.hybrid.action.system.PrivacyCollectionAction
import com.welnotix.android.hybrid.action.system.PublishAction
import com.welnotix.android.hybrid.action.system.RemoveItemAction
import com.welnotix.android.hybrid.action.system.RemoveLogAction
import com.welnotix.android.hybrid.action.system.RoomInfoAction
import com.welnotix.android.hybrid.action.system.SavePicAction
import com.welnotix.android.hybrid.action.system.SetItemAction
import com.welnotix.android.hybrid.action.system.ShareH5Action
import com.welnotix.android.hybrid.action.system.ShareMiniProgramAction
import com.welnotix.android.hybrid.action.system.SharePicAction
import com.welnotix.android.hybrid.action.system.ShowNewsGiftGuideAction
import com.welnotix.android.hybrid.action.system.ShowTaskEntryTipAction
import com.welnotix.android.hybrid.action.system.ShowTopActBarAction
import com.welnotix.android.hybrid.action.system.StarAuthAction
import com.welnotix.android.hybrid.action.system.StarUploadCoverAction
import com.welnotix.android.hybrid.action.system.StartPkAction
import com.welnotix.android.hybrid.action.system.StatusBarAction
import com.welnotix.android.hybrid.action.system.SwitchTabAction
import com.welnotix.android.hybrid.action.system.SystemInfoAction
import com.welnotix.android.hybrid.action.system.TestNativeCallJsAction
import com.welnotix.android.hybrid.action.system.ToastAction
import com.welnotix.android.hybrid.action.system.UserInfoAction
import com.welnotix.android.hybrid.action.system.VerMoblieAction
import com.welnotix.android.hybrid.action.system.VibrateAction
import com.welnotix.android.hybrid.action.system.VolumeControlAction
import com.welnotix.android.hybrid.action.system.WebStatueBarAction
import com.welnotix.android.hybrid.action.system.WebStatusBarV2Action
import com.welnotix.android.hybrid.action.system.WebViewLevelAction
import com.welnotix.android.hybrid.action.system.WebViewSearchAction
import com.welnotix.android.hybrid.action.system.WechatMiniProgramAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.AndroidProcessUtils
import org.json.JSONObject

/**
 * 原生Action管理类
 */
class ActionManager {
    //所有Action
    private val supportActions: MutableMap<String, BaseAction> =
        mutableMapOf()

    /**
     * Declared in the companion, so these helpers can be called without an ActionManager instance.
     */
    companion object {
        // Held in the companion, so every manager instance in the process shares this one mutable
        // list.
        val libActions: MutableList<String> = mutableListOf()

        // Forwards any action name and payload to the JS side. For example, action "x" with data
        // {"a":1} is sent as a string holding both fields. An exception from building the JSON or
        // from the notification is printed and swallowed, so the caller gets no failure signal.
        fun notifyJsAction(action: String, jsonObject: JSONObject) {
            val jsonObjectBean = JSONObject()
            try {
                jsonObjectBean.put("action", action)
                jsonObjectBean.put("data", jsonObject)
                // The payload is handed over as serialized text, not as the JSONObject itself, so
                // later changes to jsonObject do not reach what was sent.
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS,
                    jsonObjectBean.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // jsonData must be the text of a JSON object. JSONObject(jsonData) throws on malformed
        // text or on other JSON such as an array. In that case nothing is posted and only a stack
        // trace is printed.
        fun notifyGiftBox(jsonData: String) {
            val jsonObjectBean = JSONObject()
            try {
                jsonObjectBean.put("action", "bridge.gift.boxtoken")
                jsonObjectBean.put("data", JSONObject(jsonData))
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS,
                    jsonObjectBean.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Sends the fixed action "bridge.mobileTabs.switchAct" with data shaped as {"act_key":
        // actKey}. Any actKey string, including an empty one, is passed through as it is.
        fun notifySwitchAct(actKey: String) {
            val jsonObjectBean = JSONObject()
            try {
                jsonObjectBean.put("action", "bridge.mobileTabs.switchAct")
                jsonObjectBean.put("data", JSONObject().apply {
                    put("act_key", actKey)
                })
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS,
                    jsonObjectBean.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on every construction, so each new manager starts with the same built-in set.
     * Registration order matters only when two actions report the same actionName, because the
     * later one replaces the earlier one in the map.
     */
    init {

        // This inline action reads the live map of the manager that created it. Its answer
        // therefore reflects every add, remove or clear made before the moment it is called.
        addAction(object : BaseAction {
            override val actionName: String
                get() = "lib.getAllActions"

            override fun call(callData: CallData<*>): CallData<*> {
                // toList takes a snapshot of the keys. mutableMapOf is backed by a LinkedHashMap,
                // so the list follows insertion order. A name that was re-registered keeps its
                // first position, because overwriting a key does not move it.
                callData.data = mapOf("items" to supportActions.keys.toList())
                // The same CallData object is modified in place and returned; no new instance is
                // created.
                callData.code = 0
                return callData
            }
        })

        addAction(SystemInfoAction())
        addAction(StarUploadCoverAction())
        addAction(SwitchTabAction())
        addAction(StarAuthAction())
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
        addAction(WebStatusBarV2Action())
        addAction(StatusBarAction())
        addAction(DrawNewUserGiftAction())
        addAction(VerMoblieAction())
        addAction(NewUserGiftOpenAction())
        addAction(OpenChatDialogAction())
        addAction(OpenGiftDialogAction())
        addAction(VibrateAction())
        addAction(DownLoadAction())
        addAction(ShowNewsGiftGuideAction())
        addAction(ShowTaskEntryTipAction())
        addAction(FreeBoxCountDownAction())
        addAction(PayRmbAction())
        addAction(AnimationPlayAction())
        addAction(VolumeControlAction())
        addAction(CommCountDownAction())
        addAction(OpenChatPopupAction())
        addAction(GameBagAction())
        addAction(OpenGamePopAction())
        addAction(SharePicAction())
        addAction(SavePicAction())
        addAction(PrivacyCollectionAction())
        addAction(LibAddAction())
        addAction(PayLevelDialogAction())
        addAction(WechatMiniProgramAction())
        addAction(ActShareLinkAction())
        addAction(ActUserShareLinkAction())
        addAction(ActShareImageAction())
        addAction(ActUserShareImageAction())
        addAction(ActUserInvitePrizeAction())
        addAction(ActUserInvitePrizeImageAction())
        addAction(StartPkAction())
        addAction(ShowTopActBarAction())
        addAction(WebViewSearchAction())
        addAction(ExportPdfAction())

    }

    /**
     * Keyed by actionName, so registering a second action with an existing name silently replaces
     * the first. For example, adding another action named "lib.getAllActions" would override the
     * built-in listing action.
     */
    fun addAction(supportAction: BaseAction) {
        supportActions[supportAction.actionName] = supportAction
        AndroidProcessUtils.isMainProcessName()
    }

    /**
     * Bulk form of the same keyed insertion. A null list does nothing, and within the list a later
     * entry overrides an earlier one that has the same name.
     */
    private fun addOtherMoudleAction(partyActionMaps: List<BaseAction>?) {
        if (partyActionMaps != null) {
            for (action in partyActionMaps) {
                supportActions[action.actionName] = action
            }
        }
    }


    /**
     * Removing a name that is not registered leaves the map unchanged and raises no error.
     */
    fun removeAction(action: String) {
        supportActions.remove(action)
    }

    /**
     * This also removes the built-in actions, including "lib.getAllActions". Until actions are
     * added again, findAction returns null for every name.
     */
    fun clearAllAction() {
        supportActions.clear()
    }

    /**
     * Returns null both for a null name and for a name that was never registered or has been
     * removed, so callers must handle the missing case.
     */
    fun findAction(action: String?): BaseAction? {
        return supportActions[action]
    }
}

/*
 * Loads a coefficient from the baseball-param API and, once game resources are ready, shows a
 * non-cancelable dialog whose engine view runs the "app" script with that coefficient. A failed
 * request or a null body falls back to the default 0.8. If resources are not ready, a toast is
 * shown instead, and the readiness check itself starts the download. The dialog registers itself
 * on the script bridge as "LiveGameHandler", and removeGame is its exit path: it forwards the
 * score and dismisses. Showing and dismissing send open and close notifications through
 * DataChangeNotification.
 */
package com.welnotix.android.game

import android.content.Context
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BaseBallInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.report.GAME_START_FAIL
import com.welnotix.android.utils.report.GAME_STATUS
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.game.callback.BaseGameCallback
import com.welnotix.android.game.util.GameResManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.dorviria.xeengine.IXEngine
import com.dorviria.xeengine.XEnginePreferences
import com.dorviria.xeengine.game.XEGameView
import kotlinx.android.synthetic.main.dialog_pay_baseball.*
import org.json.JSONObject

class PlayBaseballDialog(
    context: Context?,
    layoutResID: Int = R.layout.dialog_pay_baseball
) :
    BaseDialog(context, layoutResID,  -1, -1) {

    /**
     * Read from properties in init and written into XEnginePreferences before the engine view
     * starts.
     */
    var license = ""
    /**
     * Starts at the default in init and is replaced by showGame. removeGame later passes it to
     * BaseBallResultDialog.sendResult, so the result uses the same coefficient the script got.
     */
    var mCoefficient = 0f
    /**
     * Stored by showGame only so removeGame can hand it to sendResult with the score.
     */
    var mSelectedGift: GiftListResult.Gift? = null

    companion object {
        fun getDefaultCoefficient(): Float = DEFAULT_COEFFICIENT
        private const val DEFAULT_COEFFICIENT = 0.8f

        /**
         * isGameResReady can start a download as a side effect, so the first call may only toast
         * while a later call opens the game.
         */
        private fun showGameDialog(context: Context, coefficient: Float, gift: GiftListResult.Gift?) {
            if (!GameResManager.isGameResReady()) {
                PromptUtils.showLongToast("游戏资源正在下载中...")
            } else {
                PlayBaseballDialog(context).showGame(coefficient, gift)
            }
        }

        /**
         * Entry point. Whatever the request outcome, showGameDialog is reached, either with the
         * server coefficient or with the default.
         */
        fun loadGameParams(context: Context, gift: GiftListResult.Gift?) {
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .baseballParam().enqueue(object : RequestCallback<BaseBallInfo> {
                    override fun onRequestFailure(baseBallInfo: BaseBallInfo?) {
                        showGameDialog(context, getDefaultCoefficient(), gift)
                    }

                    override fun onRequestSuccess(baseBallInfo: BaseBallInfo?) {
                        if (baseBallInfo == null) {
                            showGameDialog(context, getDefaultCoefficient(), gift)
                        } else {
                            showGameDialog(context, baseBallInfo.coefficient, gift)
                        }
                    }
                })
        }
    }

    init {
        setCancelable(false)
        license = PropertiesUtils.getGameLicense()
        mCoefficient = DEFAULT_COEFFICIENT
    }

    /**
     * Stores the coefficient and gift for removeGame, starts the engine with the coefficient and
     * announces that a window opened.
     */
    fun showGame(coefficient: Float, selectedGift: GiftListResult.Gift?) {
        super.show()
        this.mCoefficient = coefficient
        this.mSelectedGift = selectedGift
        initGame(coefficient)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW)
    }

    private fun initGame(c: Float) {
        XEnginePreferences.setApplicationContext(context.applicationContext)
        XEnginePreferences.setLicense(license)

        gameView?.setRenderViewType(XEGameView.TYPE_TEXTURE_VIEW)
        gameView?.setRenderScale(1f)

        gameView?.setCallback(object : BaseGameCallback() {

            override fun onStart(engine: IXEngine?) {
                super.onStart(engine)

                engine?.addLibraryPath(GameResManager.getGameResPath())
                // Exposes this dialog to the script under "LiveGameHandler", which is how the
                // script reaches removeGame.
                engine?.getScriptEngine()?.getScriptBridge()?.regist(this@PlayBaseballDialog, "LiveGameHandler")
                // The coefficient is passed as a JSON string. For example, 0.8 becomes
                // {"coefficient":0.8}.
                engine?.getScriptEngine()?.startGameScriptFile("app", "{\"coefficient\":$c}")
                engine?.getLogger()
                    ?.setErrorPrinter { msg -> LogUtils.e("[XENGINE]", msg) }
            }

            override fun onStartFailed(msg: String?) {
                super.onStartFailed(msg)
                // A failed start is reported with an empty detail string, and the dialog then
                // closes itself.
                MemeReporter.instance.reportEvent(GAME_STATUS, GAME_START_FAIL, "")
                // Dismissal is posted to the view's queue rather than run inside the engine
                // callback.
                gameView?.post { dismiss() }
            }
        })
        gameView?.start()
    }

    /**
     * Both removeGame and a failed start end here. The close notification goes out first, then the
     * engine view is stopped.
     */
    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_H5_POP_WINDOW)
        gameView?.stop()
    }

    /* 游戏脚本回调函数 */
    fun removeGame(msg: String?): String? {
        // A non-empty message is parsed as JSON. Its "score" string (empty if the key is absent)
        // is sent with the stored coefficient and gift. A null, empty or unparsable message skips
        // the result but still dismisses.
        LogUtils.i("game", "removeGame: $msg")
        msg?.let {
            if (it.isNotEmpty()) {
                try {
                    val jsonObject = JSONObject(it)
                    val score = jsonObject.optString("score")
                    BaseBallResultDialog.sendResult(score, context, mCoefficient, mSelectedGift)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        dismiss()
        // The script receives null as the return value.
        return null
    }

}

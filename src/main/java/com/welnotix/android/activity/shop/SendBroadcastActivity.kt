/*
 * Lets the user write and send a short broadcast message for a room. onCreate reads the room id
 * and type from the intent, caps the input at MAX_BROADCAST_CONTENT_LEN and sets up the emoji
 * panel under the same limit. Each onResume reloads the remaining broadcast-card count into
 * mHornCount. A send first checks the content, then login, then cards or coins, before calling
 * PublicAPI. Success refreshes user info and closes the screen; failure shows a message in tvHint.
 * The emoji panel's visibility is shared state that the click, send and back handlers all read
 * through isExpressionShowing.
 */
package com.welnotix.android.activity.shop

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.result.HornResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.emoji.EmojiBoardPanel
import com.welnotix.android.widget.emoji.EMOJI_SCREEN_LIVE
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose
class SendBroadcastActivity : ActionBarActivity(), View.OnClickListener {

    /**
     * Send-button backgrounds with a 22dp radius: a fixed grey while the input is too short, and
     * the brand color once it has content.
     */
    private var unableDrawable: Drawable = BrandColorManager.setBrandColor(Color.parseColor("#E0E0E0"), 22f.dp)
    private var enableDrawable: Drawable = BrandColorManager.getBrandColor(22f.dp)

    /**
     * Stays 0 only until onCreate, which stores -1 when the intent has no room_id extra.
     */
    private var mRoomId: Long = 0
    private var mRoomType = RoomType.STAR

    private var mInputMessageEditText: EditText? = null
    private var mExpressionView: EmojiBoardPanel? = null
    /**
     * Cards left, as reported by the server; it stays 0 until getCardNum succeeds, so until then
     * checkMoneyEnough falls through to the coin check.
     */
    private var mHornCount = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_send_broadcast)
        // The box starts empty, so the button starts with the grey background.
        findViewById<TextView>(R.id.A081b001)?.background = unableDrawable

        mRoomId = intent.getLongExtra("room_id", -1)
        // With no room_type extra, the STAR value is used.
        mRoomType = RoomType.valueOf(intent.getIntExtra("room_type", RoomType.STAR.value))
        mInputMessageEditText = findViewById<View>(R.id.input_box) as EditText
        mInputMessageEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The brand background appears only at two or more characters. It changes the look
                // alone: the click listener stays active, and checkInput rejects only empty text.
                if (mInputMessageEditText!!.text.length > 1) {
                    findViewById<TextView>(R.id.A081b001)?.background = enableDrawable
                } else {
                    findViewById<TextView>(R.id.A081b001)?.background = unableDrawable
                }
                // Pasting text that reaches 33 characters keeps the first 30 of s. That setText
                // runs this callback again with 30 characters, which is not over the limit, so it
                // does not loop. The cursor then moves to the end.
                if (mInputMessageEditText!!.text.length > MAX_BROADCAST_CONTENT_LEN) {
                    PromptUtils.showToast("最多输入${MAX_BROADCAST_CONTENT_LEN}字")
                    mInputMessageEditText!!.setText(s.subSequence(0, MAX_BROADCAST_CONTENT_LEN))
                    mInputMessageEditText!!.setSelection(mInputMessageEditText!!.text.length)
                }
            }

            // Shows the characters left, e.g. 12 typed gives 30 - 12 = 18.
            override fun afterTextChanged(s: Editable) {
                (findViewById<View>(R.id.length_hint) as TextView).text =
                        getString(R.string.length_hint, MAX_BROADCAST_CONTENT_LEN - mInputMessageEditText!!.text.length)
            }
        })
        (findViewById<View>(R.id.length_hint) as TextView).text =
                getString(R.string.length_hint, MAX_BROADCAST_CONTENT_LEN)
        mExpressionView = findViewById<View>(R.id.id_broadcast_expression_layout) as EmojiBoardPanel
        findViewById<View>(R.id.expression_btn).setOnClickListener(this)
        findViewById<View>(R.id.positive_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLeft).text = "剩余广播卡: 0"

        // The panel gets the same limit, so inserted emoji also count toward the 30.
        mExpressionView!!.initEmoji(mInputMessageEditText!!, EMOJI_SCREEN_LIVE, MAX_BROADCAST_CONTENT_LEN)
        mExpressionView!!.hideBottomTab()
    }

    override fun onResume() {
        super.onResume()
        // Running this on every resume picks up any card change made while the user was on another
        // screen, such as the recharge screen opened by checkMoneyEnough.
        getCardNum()
    }

    fun getCardNum() {
        val token: String? = UserUtils.accessToken
        // Without an access token no request is made, and the count and label keep their values.
        token?.let {
            UserSystemAPI.getHornInfo(it).executeWithToken(
                UserUtils.accessToken,
                object : RequestCallback<HornResult> {
                    override fun onRequestSuccess(result: HornResult?) {
                        // A null result, data or horn leaves the previous count and label
                        // unchanged.
                        val horn = result?.data?.horn ?: return
                        mHornCount = horn.toLong()
                        findViewById<TextView>(R.id.tvLeft)?.text = "剩余广播卡: $horn"
                    }

                    // Failures are ignored, so the label keeps its last value.
                    override fun onRequestFailure(result: HornResult?) {

                    }
                })
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.positive_btn -> {
                sendBroadcast()
                // The panel closes after the send is started, whatever the checks decide.
                if (isExpressionShowing) {
                    mExpressionView!!.visibility = View.GONE
                }
            }
            R.id.expression_btn -> {
                if (isExpressionShowing) {
                    mExpressionView!!.visibility = View.GONE
                } else {
                    mExpressionView!!.visibility = View.VISIBLE
                    // Showing the panel hides the keyboard, so the two do not appear at once.
                    InputMethodUtils.hideSoftInput(mInputMessageEditText)
                }
            }
            R.id.img_abc_back -> {
                finish()
            }
        }
    }

    private fun sendBroadcast() {
        val broadcastContent = mInputMessageEditText!!.text.toString()
        // The checks short-circuit in this order, so only the first failing check shows its toast
        // or opens another screen.
        if (checkInput(broadcastContent) && checkLogin() && checkMoneyEnough()) {
            sendBroadcast(broadcastContent)
        }
    }

    private fun checkInput(content: String): Boolean {
        if (StringUtils.isEmpty(content)) {
            PromptUtils.showToast(R.string.pls_input_broadcast_content)
            return false
        }
        return true
    }

    private fun checkLogin(): Boolean {
        if (!UserUtils.isAlreadyLogin) {
            PromptUtils.showToast(R.string.please_login)
            // Opens the login screen; the send is not retried afterwards.
            startActivity(Intent(this@SendBroadcastActivity, EntryLoginActivity::class.java))
            return false
        }
        return true
    }

    // Any remaining broadcast card is enough; otherwise the coin balance must cover one broadcast.
    private fun checkMoneyEnough(): Boolean {
        if (mHornCount > 0) {
            return true
        }
        // Throws if no user info is cached. With 0 cards and 1500 coins, 1500 < 2000, so a toast
        // shows and the recharge screen opens.
        val userInfo = UserCache.userInfo!!
        if (userInfo.finance.coinCount < COST_PRE_BROADCAST) {
            PromptUtils.showToast(R.string.money_not_enough)
            AppUtils.entryRechargeActivity(this)
            return false
        }
        return true
    }

    private fun sendBroadcast(content: String) {
        val resultTv = findViewById<TextView>(R.id.tvHint)
        // Clears any hint left by an earlier failure before the new request starts.
        resultTv.visibility = View.INVISIBLE
        // The text is passed through getCorrectVIPContent before it is sent.
        val message = EmoticonUtils.getCorrectVIPContent(content)
        PublicAPI.sendBroadcast(UserUtils.accessToken, mRoomId, message, mRoomType).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // Refreshes the cached user info after a send, so later balance checks read
                // current values.
                RequestUtils.requestUpdateUserInfo(this@SendBroadcastActivity, false, false, false, false, false, false)
                InputMethodUtils.hideSoftInput(mInputMessageEditText)
                finish()
            }

            override fun onRequestFailure(result: BaseResult?) {
                // The hint uses serverMsg first, then message, and the default text only when both
                // are empty or the result is null.
                var hintMessage = "发送失败，请稍后重试~"
                if (result != null) {
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        hintMessage = result.serverMsg
                    } else if (!TextUtils.isEmpty(result.message)) {
                        hintMessage = result.message
                    }
                }
                findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvHint).text = hintMessage
            }
        })
    }

    override fun onBackPressed() {
        // With the panel open, back only closes the panel.
        if (isExpressionShowing) {
            mExpressionView!!.visibility = View.GONE
        } else {
            InputMethodUtils.hideSoftInput(mInputMessageEditText)
            // Hides the keyboard, then finishes after 100 ms.
            Handler().postDelayed({ finish() }, 100)
        }
    }

    /**
     * Every path that calls finish, including the send success, plays the exit animation.
     */
    override fun finish() {
        super.finish()
        ShowUtils.exitAnimation(this)
    }

    private val isExpressionShowing: Boolean
        get() = mExpressionView!!.visibility == View.VISIBLE

    companion object {
        /**
         * Coins needed for one broadcast when no card is left; checkMoneyEnough is the only code
         * that reads it.
         */
        private const val COST_PRE_BROADCAST = 2000
        /**
         * One limit shared by the text watcher, the length hint and the emoji panel.
         */
        private const val MAX_BROADCAST_CONTENT_LEN = 30
    }
}

/*
 * A dialog that lets the room host build and publish a lottery whose settings live in the shared
 * LotteryManager.lotteryConfig object. Each settings row opens a picker from LotterySheetHelper or
 * SetLotteryGiftDialog. Their callbacks call refreshAllConfig, which redraws the row subtitles,
 * switches between gift-mode and message-mode rows, and enables the submit button only while
 * checkDataValid passes. The two text fields write straight into the config on every change.
 * publishLottery posts the config as JSON, and every dismissal calls LotteryManager.resetConfig.
 */
package com.valmenix.room.multiroom.dialog.roomLottery

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.LotteryManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.report.ElkParams
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.item.CommonSettingView

class LotterySettingDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_lottery_setting, true) {

    /**
     * These values are compared with joinType in setLotteryType. refreshAllConfig labels 1 as
     * reward participation and 2 as passphrase participation.
     */
    companion object {
        //礼物福袋
        const val LOTTERY_TYPE_GIFT = 1

        //留言福袋
        const val LOTTERY_TYPE_MESSAGE = 2
    }

    var TAG = "LotterySettingDialog"

    /**
     * Kept so that a repeated tap on the gift row dismisses the previous picker before a new one
     * is created, which stops pickers from stacking.
     */
    var selectGiftDialog: SetLotteryGiftDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Submit starts dimmed. Only refreshAllConfig raises it to full opacity and attaches the
        // publish handler, once the data is valid.
        findViewById<TextView>(R.id.laySumbit).alpha = 0.5f
        // Stamps the current room id onto the shared config. Nothing happens if the config is
        // null.
        LotteryManager.lotteryConfig?.roomId = RoomDataManager.currentRoom.roomId

        // This row only gets a fixed subtitle here; no click handler is attached to it.
        findViewById<CommonSettingView>(R.id.layLotteryType).setSubTitle("定制奖励")

        //输入框Text变化监听
        setTextWatcher()

        //玩法说明
        findViewById<TextView>(R.id.layAsk).clickDelay {
            LotteryTipsDialog(context).show()
        }
        //发起记录
        findViewById<TextView>(R.id.tvRecord).clickDelay {
            LotteryRecordDialog(context).show()
            // Dismissing after opening the record dialog also runs the dismiss override, so the
            // shared config is reset.
            dismiss()
        }

        //参与方式
        findViewById<CommonSettingView>(R.id.layJoinType).clickDelay {
            LotterySheetHelper.showJoinTypeDialog {
                refreshAllConfig()
            }
        }
        //设置福袋领取人数
        findViewById<CommonSettingView>(R.id.laySetNum).clickDelay {
            LotterySheetHelper.showSetNumDialog {
                refreshAllConfig()
            }
        }
        //设置福袋动态领取对象
        findViewById<CommonSettingView>(R.id.layGiftTarget).clickDelay {
            LotterySheetHelper.showSelectStarDialog {
                refreshAllConfig()
            }
        }
        //设置有效时间
        findViewById<CommonSettingView>(R.id.layTime).clickDelay {
            LotterySheetHelper.showSetTimeDialog {
                refreshAllConfig()
            }
        }
        //选择礼物
        findViewById<CommonSettingView>(R.id.layGift).clickDelay {
            selectGiftDialog?.dismiss()
            selectGiftDialog = SetLotteryGiftDialog(context)
            selectGiftDialog?.show()
            selectGiftDialog?.call = {
                LotteryManager.lotteryConfig?.apply {
                    // The gift name is stored in reachTask, or an empty string when the name is
                    // null. The message text field edits the same field, so after this refresh the
                    // gift name also appears in the message input box.
                    joinGiftId = it.giftId.toInt()
                    reachTask = it.name ?: ""
                    LogUtils.i(TAG, "设置选择礼物ID：${joinGiftId}  礼物：${reachTask}")
                }
                refreshAllConfig()
            }
        }

    }

    /**
     * Every close path goes through here, including a successful publish. Settings therefore never
     * carry over to the next opening.
     */
    override fun dismiss() {
        super.dismiss()
        //重置配置
        LotteryManager.resetConfig()
    }

    /**
     * refreshByEdit is true only when a text watcher calls this. Calling setText on the message
     * field from inside its own afterTextChanged would trigger the watcher again and recurse, so
     * that step is skipped.
     */
    private fun refreshAllConfig(refreshByEdit: Boolean = false) {
        LotteryManager.lotteryConfig?.apply {
            //参与方式
            if (joinType == 1) {
                findViewById<CommonSettingView>(R.id.layJoinType).setSubTitle("打赏参与")
            } else if (joinType == 2) {
                findViewById<CommonSettingView>(R.id.layJoinType).setSubTitle("口令参与")
            }
            //福袋领取人数
            if (winCount != 0) {
                findViewById<CommonSettingView>(R.id.laySetNum).setSubTitle("${winCount}人")
            }
            //福袋动态领取对象
            if (haseSetUser) {
                findViewById<CommonSettingView>(R.id.layGiftTarget).setSubTitle(
                    if (allMicFlag) "全麦" else UserCache.userInfo?.nickName ?: ""
                )
            } else {
                findViewById<CommonSettingView>(R.id.layGiftTarget).setSubTitle("")
            }
            //有效时间
            if (openTime != 0) {
                // openTime is divided by 60 with integer division. For example, 300 shows as 5 and
                // 90 shows as 1.
                findViewById<CommonSettingView>(R.id.layTime)
                    ?.setSubTitle("${openTime / 60}分钟")
            }
            //礼物选择
            findViewById<CommonSettingView>(R.id.layGift)?.setSubTitle(reachTask)
            //输入框文字
            if (!refreshByEdit) {
                findViewById<EditText>(R.id.editTextInputMessage)?.setText(reachTask)
            }
            //福袋类型 或 口令福袋
            setLotteryType(joinType)

            // checkDataValid is called on the config object through apply. The submit click
            // handler is replaced on every refresh: with publishLottery when valid, with an empty
            // lambda when not.
            val valid = checkDataValid()
            LogUtils.i(TAG, "valid:${valid}")
            if (valid) {
                findViewById<TextView>(R.id.laySumbit).apply {
                    isEnabled = valid
                    alpha = 1f
                    clickDelay {
                        publishLottery()
                    }
                }
            } else {
                findViewById<TextView>(R.id.laySumbit).apply {
                    isEnabled = valid
                    alpha = 0.5f
                    clickDelay {}
                }
            }
        }
    }

    /**
     * 福袋类型
     * @param type 2：口令福袋
     */
    private fun setLotteryType(type: Int) {
        // The two branches pass opposite setGone arguments to the same three views. Any other type
        // leaves the visibility unchanged.
        when (type) {
            LOTTERY_TYPE_GIFT -> {
                findViewById<CommonSettingView>(R.id.layGift).setGone(true)
                findViewById<CommonSettingView>(R.id.layGiftTarget).setGone(true)
                findViewById<RelativeLayout>(R.id.layMessage).setGone()
            }
            LOTTERY_TYPE_MESSAGE -> {
                findViewById<CommonSettingView>(R.id.layGift).setGone()
                findViewById<CommonSettingView>(R.id.layGiftTarget).setGone()
                findViewById<RelativeLayout>(R.id.layMessage).setGone(true)
            }
        }
    }

    /**
     * The message field writes reachTask and the content field writes content. Each then refreshes
     * with refreshByEdit set to true.
     */
    private fun setTextWatcher() {
        findViewById<EditText>(R.id.editTextInputMessage)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                LotteryManager.lotteryConfig?.reachTask = "$s"
                refreshAllConfig(true)
            }
        })
        //清空输入框
        findViewById<ImageView>(R.id.iconCloseMessage)?.clickDelay {
            // Clearing the text fires the watcher above, so reachTask becomes empty and the submit
            // state is re-evaluated.
            findViewById<EditText>(R.id.editTextInputMessage).setText("")
            findViewById<ImageView>(R.id.iconCloseMessage).setGone()
        }

        findViewById<EditText>(R.id.editTextInput)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                LotteryManager.lotteryConfig?.content = "$s"
                refreshAllConfig(true)
            }
        })
        //清空输入框
        findViewById<ImageView>(R.id.iconClose)?.clickDelay {
            // As with the message field, this clear goes through the content watcher and refreshes
            // validity.
            findViewById<EditText>(R.id.editTextInput).setText("")
            findViewById<ImageView>(R.id.iconClose).setGone()
        }

        //设置输入框字数限制
        findViewById<EditText>(R.id.editTextInputMessage).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        // Both inputs are capped at 15 characters. For example, pasting 20 characters keeps only
        // the first 15.
        findViewById<EditText>(R.id.editTextInput).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(15))

    }

    //发布福袋
    private fun publishLottery() {
        // Publishing is silently skipped when no config exists.
        val config = LotteryManager.lotteryConfig ?: return

        // Values are read from the config at tap time. roomId comes from RoomDataManager rather
        // than from the config.
        val body = PostJsonHelper()
            .put("roomId", RoomDataManager.currentRoom.roomId)
            .put("issueType", config.issueType)
            .put("content", config.content)
            .put("winCount", config.winCount)
            .put("joinType", config.joinType)
            .put("haseSetUser", config.haseSetUser)
            .put("joinGiftId", config.joinGiftId)
            .put("allMicFlag", config.allMicFlag)
            .put("reachTask", config.reachTask)
            .put("openTime", config.openTime)
            .create()

        config.apply {
            RetrofitManager.roomService().publishLottery(body).enqueue({
                //发起成功
                toast("发起成功")
                // dismiss already calls resetConfig, so the call on the next line runs a second
                // reset.
                dismiss()
                LotteryManager.resetConfig()
            }, {
                // The server error message is shown if present, otherwise a fallback text. The
                // failure is also reported under the room_lottery event. Inside the report lambda,
                // this.content refers to the report object, not the config.
                val errMsg = it?.errorMsg
                toast(errMsg ?: "福袋发起失败")
                ElkParams.report {
                    this.event = "room_lottery"
                    this.event_type = "room_lottery_send_failed"
                    this.content = "福袋发起失败 :${it?.errorMsg ?: "福袋发起失败"} "
                }
            })
        }
    }
}

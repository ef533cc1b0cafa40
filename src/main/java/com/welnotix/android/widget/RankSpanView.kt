/*
 * Builds one styled line of user badges from a single shared MobileChatString.ProcessUserInfo. The
 * setters copy rank, level, pay, noble, VIP and group data into that object, and several of them
 * return it so callers can set more fields. showData runs processUserType on the object, then
 * joins the non-empty entries of its builders array into the text. clear resets the object for
 * another user, so clear and the setters must run before showData.
 */
package com.welnotix.android.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet

import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.PayLevelData
import com.welnotix.android.cloudapi.data.RankNobleInfo
import com.welnotix.android.cloudapi.data.StarVip
import com.welnotix.android.widget.common.span.GifSpan
import com.welnotix.android.widget.live.chat.mobile_spannable_string.MobileChatString

class RankSpanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MessageTextView(context, attrs) {

    /**
     * Held for the view's lifetime and reused across users; clear resets most of its fields, but
     * not all.
     */
    val processUserInfo = MobileChatString.ProcessUserInfo()

    init {
        // Ten slots; showData skips any slot left null or empty.
        processUserInfo.builders = arrayOfNulls<SpannableStringBuilder?>(10)
        processUserInfo.nickName = ""
        processUserInfo.isShowMe = false
        processUserInfo.isShowSpendMost = false
    }

    fun showData() {
        MobileChatString().processUserType(processUserInfo)
        val spanBuilder = SpannableStringBuilder()
        var index = 0
        // GifSpans are numbered with one counter across every slot, so each index is unique in the
        // whole text. Example: two spans in slot 0 and one span in slot 3 get 0, 1 and 2.
        processUserInfo.builders.forEach {
            var charSequence = it
            if (charSequence != null && charSequence.isNotEmpty()) {
                //为GifSpan绑定当前View及序号
                val savedSpans = charSequence.getSpans(0, charSequence.length, GifSpan::class.java)
                savedSpans?.let { spans ->
                    if (spans.isNotEmpty()) {
                        for (span in spans) {
                            span.updateView(this, index)
                            ++index
                        }
                    }
                }
                spanBuilder.append(charSequence)
            }
        }
        // The text is assigned only after every GifSpan has been bound to this view.
        text = spanBuilder
        delayUpdateTime = 64
    }

    fun setUserInfo(userId: Long, is24NewUser: Boolean, superNewUser: Boolean): MobileChatString.ProcessUserInfo {
        processUserInfo.id = userId
        processUserInfo.is24NewUser = is24NewUser
        processUserInfo.superNewUser = superNewUser
        return processUserInfo
    }

    fun setUserLevel(level: Long, digitalLevel: Long): MobileChatString.ProcessUserInfo {
        processUserInfo.level = level
        processUserInfo.digitalLevel = digitalLevel
        return processUserInfo
    }

    fun setHonorFans(honorFans: Boolean) {
        processUserInfo.honorFans = honorFans
    }

    fun setWeekSpend(weekSpend: Long, payLevel: PayLevelData?): MobileChatString.ProcessUserInfo {
        processUserInfo.weekSpend = weekSpend
        processUserInfo.payLevel = payLevel
        return processUserInfo
    }

    fun setPayLevel(level: Int): MobileChatString.ProcessUserInfo {
        // Only the level is given; the other PayLevelData fields get empty strings and -1.
        processUserInfo.payLevel = PayLevelData(level, "",
                "", -1)
        return processUserInfo
    }

    fun setNoblevel(noble: RankNobleInfo?) {
        // A null argument leaves any earlier noble value in place rather than clearing it.
        noble?.apply {
            var nobleInfo = ChatUserInfo.NobleInfo()
            nobleInfo.level = this.level
            nobleInfo.isSenior = this.isSenior
            processUserInfo.noble = nobleInfo
        }
    }

    fun setStarVip(starVip: StarVip?) {
        // A null argument keeps the previous starVip.
        starVip?.let { processUserInfo.starVip = starVip }
    }

    fun setUserType(type: Int) {
        processUserInfo.type = type
    }

    fun setVip(type: Int) {
        var vipType = VipType.NONE
        // Scans every VipType; an unmatched type leaves NONE, and if several entries share a
        // value, the last one wins.
        for (vt in VipType.values()) {
            if (vt.value == type) {
                vipType = vt
            }
        }
        processUserInfo.vipType = vipType
    }

    fun setGroupInfo(groupInfo: Audience.Groupinfo) {
        processUserInfo.groupLevel = groupInfo.group_level
        processUserInfo.groupName = groupInfo.group_name
        processUserInfo.guardType = groupInfo.guard_type
    }

    fun clear() {
        // Mirrors init and also resets rank, group, noble and new-user fields; payLevel,
        // weekSpend, starVip, vipType and type keep their values.
        processUserInfo.builders = arrayOfNulls(10)
        processUserInfo.nickName = ""
        processUserInfo.isShowMe = false
        processUserInfo.isShowSpendMost = false
        processUserInfo.groupLevel = 0
        processUserInfo.groupName = ""
        processUserInfo.guardType = 0
        processUserInfo.noble = null
        processUserInfo.level = 0
        processUserInfo.digitalLevel = 0
        processUserInfo.id = 0
        processUserInfo.is24NewUser = false
        processUserInfo.superNewUser = false
        processUserInfo.honorFans = false
    }
}

/*
 * Queues lucky-gift rewards and shows the current user's rewards one at a time in a single shared
 * PkWinGiftDialog. showGiftDialog merges a reward's parts into one Reward and passes it to
 * showluckyGift through executeMain. showluckyGift adds it to rewardList, sorts the list by prize
 * and calls showNext if the dialog is idle. Each time the dialog's countdown ends, its TimeEnd
 * callback calls showNext again, so the queue drains in ascending prize order. emptyDialogList
 * clears the queue and drops the dialog.
 */
package com.welnotix.android.activity.mobile.room

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.LuckyGiftReward
import com.welnotix.android.cloudapi.data.Reward
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.welnotix.android.widget.dialog.PkWinGiftDialog

import java.util.LinkedList

object LuckyGiftDialogManager {
     var timeEnd: AutoDismissDialogFragment.TimeEnd? = null
    var mPkWinGiftDialog: PkWinGiftDialog? = null
    var rewardList = LinkedList<Reward>()
    val maxDialog = 10

    fun showGiftDialog(luckyGiftReward: LuckyGiftReward) {
        //实体转换
        val newReward =
            Reward(
                    luckyGiftReward.giftId,
                    luckyGiftReward.uid,
                    0.0,
                    0,
                    luckyGiftReward.critical,
                    luckyGiftReward.giftName,
                    luckyGiftReward.giftPic
            )

        newReward.giftId = luckyGiftReward.giftId
        newReward.uid = luckyGiftReward.uid
        // Prize and multiple start at 0 and are summed over the non-null reward entries. For
        // example, entries (5.0, 2) and (10.0, 3) give prize 15.0 and multiple 5.
        kotlin.run {
            luckyGiftReward.reward?.filterNotNull()?.forEach {
                newReward.prize = (newReward.prize) + (it.prize)
                newReward.giftName = luckyGiftReward.giftName
                newReward.giftPic = luckyGiftReward.giftPic
                newReward.multiple = (newReward.multiple) + (it.multiple)
            }
        }
        Manager.instance().executeMain(Runnable {
            showluckyGift(newReward)

        })
    }

    private fun showluckyGift(luckyGiftReward: Reward?) {
        var cnt: Int = 0
        if (luckyGiftReward != null) {
            rewardList.offer(luckyGiftReward)
            cnt = rewardList.size
        }


        // The ascending sort means pollFirst takes the smallest prize first. For example, queued
        // prizes 20.0 and 5.0 plus a new 10.0 become 5.0, 10.0, 20.0.
        rewardList?.sortBy { it.prize }

        checkDialog()
        // A dialog that is already showing is left alone, and its countdown callback reaches this
        // reward later.
        if (mPkWinGiftDialog?.showing != true) showNext()

    }

    private fun checkDialog() {
        if (mPkWinGiftDialog == null) {
            mPkWinGiftDialog = PkWinGiftDialog()
        }
        if (timeEnd == null) {
            mPkWinGiftDialog?.timeEnd = object : AutoDismissDialogFragment.TimeEnd {
                override fun countEnd() {
                    showNext()
                }
            }


        }
    }

    internal fun showNext() {
        var r = rewardList?.pollFirst()
        if (r !=null){
            // A reward for another user is skipped and the next queued reward is taken.
            if (r?.uid != UserUtils.userId) {
                //暂时只限自己中奖
                if (rewardList.isNotEmpty() || mPkWinGiftDialog?.showing == true) showNext()
                return
            }
           mPkWinGiftDialog?.apply {
               setData(
                       r!!
               )

               // A new show needs the current activity to be a BroadCastRoomActivity. Otherwise
               // the polled reward is not displayed.
               if (!showing) {
                   (ActivityManager.instance()
                           ?.currentActivity  as? BroadCastRoomActivity)?.supportFragmentManager?.let {
                       this@apply.show(it, "mPkWinGiftDialog")
                   }

               } else {
                   if (context != null)
                   startAnimationNow(r)

               }
           }
        }else{
            if (rewardList == null || rewardList?.isEmpty()!!){
               mPkWinGiftDialog?.dismiss()
            }
        }


    }

    fun emptyDialogList() {
        rewardList?.clear()
        if (mPkWinGiftDialog !=null && mPkWinGiftDialog?.showing!!){
            mPkWinGiftDialog?.dismiss()
        }
        mPkWinGiftDialog = null

    }
}

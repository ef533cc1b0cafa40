/*
 * Shows a bottom sheet that lets the user pick clubs and share to them. showDialog fetches the
 * club list from the room service and shows the dialog only when the list is non-empty; otherwise
 * it shows a toast. Tapping a row toggles that row's ClubResult.selected flag, keeps teamIdList
 * and selectNum in step, and redraws the row and the share button label. The share button posts
 * the collected ids as a JSON array under "teamIds" and dismisses the dialog whether the call
 * succeeds or fails.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.liveroom.data.ClubResult
import com.valmenix.room.service.roomService
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.MaxHeightRecyclerView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.BaseHolder
import java.util.ArrayList
import org.json.JSONArray

class ClubShareDialog(mContext: Context) :
    BaseDialog(mContext, R.layout.dialog_club_share, -1, -1, Gravity.BOTTOM) {

    /**
     * Holds the ids of the selected rows in the order they were picked; selectNum tracks the same
     * count and drives the button label.
     */
    private val teamIdList = ArrayList<String>()
    private var selectNum = 0

    private val clubShareAdapter = ClubShareAdapter()

    init {
        // A dim amount of zero leaves the screen behind the sheet undarkened.
        window?.setDimAmount(0F)
        findViewById<TextView>(R.id.textViewTitle).text = "选择分享的俱乐部"
        findViewById<TextView>(R.id.textViewShare).text = "分享至俱乐部"
        initView(mContext)
    }

    override fun getContPaddingBottom(): View? {
        return findViewById<LinearLayout>(R.id.parentView)
    }

    private fun initView(mContext: Context) {
        findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = clubShareAdapter
            (itemAnimator as? SimpleItemAnimator)?.run {
                supportsChangeAnimations = false
            }
        }
        clubShareAdapter.setOnItemClickListener { _, _, position ->
            (clubShareAdapter.getItem(position) as? ClubResult)?.apply {
                // The id as a string is the key stored in and matched against teamIdList.
                val teamId = id.nonNull().toString()
                if (selected) {
                    selected = false
                    if (teamIdList.contains(teamId)) {
                        // The loop removes every matching entry and decrements selectNum once for
                        // each, so the counter keeps matching the list size even if an id appears
                        // more than once.
                        val iterator = teamIdList.iterator()
                        while (iterator.hasNext()) {
                            if (teamId == iterator.next()) {
                                iterator.remove()
                                --selectNum
                            }
                        }
                    }
                } else {
                    selected = true
                    ++selectNum
                    teamIdList.add(teamId)
                }
                clubShareAdapter.notifyItemChanged(position)
                // For example, with two rows picked the label reads "分享至俱乐部(2)"; at zero it
                // returns to the plain text.
                if (selectNum > 0) findViewById<TextView>(R.id.textViewShare).text = "分享至俱乐部(${selectNum})"
                else findViewById<TextView>(R.id.textViewShare).text = "分享至俱乐部"
            }
        }

        // Sends whatever teamIdList holds at that moment; an empty selection posts an empty array.
        findViewById<TextView>(R.id.textViewShare).clickDelay {
            shareTeam()
        }
    }


    fun showDialog() {
        getArtistClubs()
    }

    private fun getArtistClubs() {
        RetrofitManager.roomService().getArtistClubs().enqueue({
            // The adapter data is replaced only for a non-empty result; an empty result leaves the
            // old rows in place and does not show the dialog.
            if (!it?.data.isNullOrEmpty()) {
                clubShareAdapter.data.clear()
                it?.data?.let { list ->
                    clubShareAdapter.addData(list)
                }
                // Selection state restarts on each opening, so ids from an earlier opening are not
                // sent again.
                teamIdList.clear()
                selectNum = 0
                findViewById<TextView>(R.id.textViewShare).text = "分享至俱乐部"
                show()
            } else {
                "您不是任何一家俱乐部的入驻艺人, 无法分享".toast()
            }
        }, {
            it?.errorMsg?.toast()
            // On failure, the dialog is dismissed only if it is still showing from an earlier
            // opening.
            if (isShowing) dismiss()
        })
    }

    private fun shareTeam() {
        val teamIds = JSONArray()
        teamIdList.forEach {
            teamIds.put(it)
        }
        val params = PostJsonHelper()
            .put("teamIds", teamIds)
            .create()
        RetrofitManager.roomService().shareTeam(params).enqueue({
            "分享成功".toast()
            if (isShowing) dismiss()
        }, {
            it?.errorMsg?.toast()
            if (isShowing) dismiss()
        })
    }


    /**
     * Each row shows the selected or unselected icon from item.selected, the club name, and the
     * member count over the limit, for example "3/10人".
     */
    class ClubShareAdapter : BaseQuickAdapter<ClubResult, BaseHolder>(R.layout.item_club_share) {

        override fun convert(holder: BaseHolder, item: ClubResult) {
            holder.containerView.apply {
                if (item.selected) {
                    findViewById<ImageView>(R.id.imageViewSelect).setImageResource(R.drawable.icon_selected_small)
                } else {
                    findViewById<ImageView>(R.id.imageViewSelect).setImageResource(R.drawable.icon_unselected_small)
                }
                findViewById<TextView>(R.id.textViewClubName).text = item.tname.nonNull()
                findViewById<TextView>(R.id.textViewNumber).text =
                    "${item.teamMemberCount.nonNull()}/${item.teamMemberLimit.nonNull()}人"
            }
        }
    }
}

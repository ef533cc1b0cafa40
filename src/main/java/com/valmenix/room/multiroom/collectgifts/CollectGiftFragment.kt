/*
 * Shows one page-by-page list of crowdfunding gift records for the current live room, filtered by
 * a status code from the fragment arguments, and handles the buttons on each row. onViewCreated
 * reads the status and then calls setRv, which hands the adapter to RefreshCommonList; that list
 * calls getCrowdFundRecord with a refresh flag on every pull. Remind, send-gift and rating taps
 * either post JSON through roomService or hand off to CollectGiftsDataDialog. dismissDialog is a
 * hook set by the host and is called after a gift is sent or a post succeeds.
 */
package com.valmenix.room.multiroom.collectgifts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.welnotix.android.widget.refresh.RefreshCommonList

import okhttp3.RequestBody

class CollectGiftFragment : BaseFragment() {
    /**
     * Filled from the "status" argument; only 100, 110 and 200 get an empty-list message.
     */
    private var status: Int = 0

    /**
     * Does nothing unless the host assigns it.
     */
    var dismissDialog:()->Unit={}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_collect_gifts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before setRv, which copies status into the adapter and picks the empty
        // text from it.
        status = arguments?.getInt("status").nonNull()
        setRv()
    }

    var mAdapter = GiftCollectRecordAdapter()
    private fun setRv() {
        mAdapter.status = status
        view!!.findViewById<RefreshCommonList>(R.id.refreshCommonList).setAutoPull(mAdapter, -1)
        { isRefresh -> getCrowdFundRecord(isRefresh) }
        setEmptyLay()
        mAdapter.addChildClickViewIds(R.id.tvRemind,R.id.tvSendGift,R.id.imBad,R.id.imMid,R.id.imGood)
        // Rows that are not CollectGiftResult are ignored by the safe cast.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
                    (adapter.data[position] as? CollectGiftResult?)?.apply {
                        when (view.id) {
                            R.id.tvRemind->{
                                remindStarPerform(id?.toString() ?: "")
                            }
                            R.id.tvSendGift -> {
                                GiftResult.GiftData.Gift().apply {
                                     id = giftId?.toInt() ?: 0
                                    // No gift is sent when the anchor id equals the current user's
                                    // id as a string; a toast says a gift can't be sent to
                                    // yourself.
                                    if (anchorId != UserUtils.userId.toString()){
                                        // A null anchorId is passed as "0" and a null giftId as
                                        // gift 0.
                                        CollectGiftsDataDialog.sendCollectGift(cover?: "",anchorNickname ?: "",anchorId?: "0",giftId?.toInt() ?: 0)
                                        dismissDialog()
                                    } else {
                                        "无法给自己送礼".toast()
                                    }
                                }
                            }
                            // The three rating icons post levels 0, 50 and 100 for the same record
                            // id.
                            R.id.imBad -> {
                                reportCollectPoint(0,id?.toString() ?: "")
                            }
                            R.id.imMid -> {
                                reportCollectPoint(50,id?.toString() ?: "")
                            }
                            R.id.imGood -> {
                                reportCollectPoint(100,id?.toString() ?: "")
                            }
                        }
                    }
                }
    }

    /**
     * Posts {"id": id}; on success the host's dismiss hook runs, and on failure any error message
     * is shown as a toast.
     */
    private fun remindStarPerform(id: String) {
        val body: RequestBody = PostJsonHelper()
                .put("id", id)
                .create()
        RetrofitManager.roomService().remindStarPerform(body)
            .enqueue(onSuccess = {
                dismissDialog()
            }, onFailed = {
                it?.message?.apply { toast(this) }
            })
    }

    /**
     * Posts the record id with the rating level; success and failure are handled the same way as a
     * remind.
     */
    private fun reportCollectPoint(level : Int,id: String) {
        val body: RequestBody = PostJsonHelper()
            .put("id", id)
            .put("level", level)
            .create()
        RetrofitManager.roomService().feedbackPerform(body)
            .enqueue(onSuccess = {
                dismissDialog()
            }, onFailed = {
                it?.message?.apply { toast(this) }
            })
    }

    private fun getCrowdFundRecord(isRefresh: Boolean) {
        val mRefreshCommonList = view!!.findViewById<RefreshCommonList>(R.id.refreshCommonList) ?: return
        // The page number and page size come from the list's page state, so RefreshCommonList
        // decides which page is fetched.
        RetrofitManager.roomService().getCrowdFundRecord(LiveCommonData.getRoomId(), status, mRefreshCommonList.mPageBean.currentPage, mRefreshCommonList.mPageBean.size, 1)
                .setLifeCycle(lifecycle)
                .enqueue(onSuccess = {
                    val collectGiftsList = it?.data?.list
                    if (isRefresh) {
                        // A refresh replaces every row with the new page.
                        mAdapter.setNewInstance(collectGiftsList?.toMutableList())
                    } else {
                        // Loading more appends the page, and a null list adds nothing.
                        collectGiftsList?.apply { mAdapter.addData(this) }
                    }
                    mRefreshCommonList.checkLoadEnd(isRefresh, collectGiftsList)
                }, onFailed = {
                    mRefreshCommonList.setLoadFailed()
                })
    }

    /**
     * Runs only while a context is attached; any status other than the three handled codes gets
     * the icon and margin with no text.
     */
    private fun setEmptyLay() {
        context?.apply {
            val emptyView = CommonEmptyView(this).apply {
                setEmptyIcon(R.drawable.icon_empty_view_no_data)
                when (status) {
                    100 -> setEmptyContent("暂无参与过的众筹")
                    110 -> setEmptyContent("暂无待表演的众筹")
                    200 -> setEmptyContent("暂无完成表演的众筹")
                }
                setEmptyViewMargin(80)
            }
            mAdapter.setEmptyView(emptyView)
        }
    }
}

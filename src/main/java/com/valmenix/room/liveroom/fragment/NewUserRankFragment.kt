/*
 * Shows the viewers flagged as new in the current live room as a refreshable, pageable list, and
 * lets a tap on a row open that user's page, an H5 task page or a private chat. The list's
 * auto-pull calls loadNewUserList, which fills NewUserRankAdapter and updates the label on
 * operateDialog. operateDialog is never assigned here, so it stays null unless a caller sets it,
 * and every use goes through a null-safe call.
 */
package com.valmenix.room.liveroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valmenix.room.R
import com.valmenix.room.liveroom.adapter.NewUserRankAdapter
import com.valmenix.room.liveroom.dialog.LiveRankDialog
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.ext.openActWindow
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.welnotix.android.widget.refresh.RefreshCommonList

class NewUserRankFragment : BaseFragment() {

    var roomId: Long = 0
    var mAdapter = NewUserRankAdapter()
    var operateDialog:LiveRankDialog.OperateDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_user_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList)
            .setAutoPull(mAdapter, -1) {
                loadNewUserList(it)
            }
        // Only views whose ids are registered here reach the child-click listener, so each id must
        // also have a branch below.
        mAdapter.apply {
            addChildClickViewIds(R.id.imageViewAvatar)
            addChildClickViewIds(R.id.tvNewUserInfo)
            addChildClickViewIds(R.id.textViewValue)
        }.setOnItemChildClickListener { _, view, position ->
            when (view.id) {

                R.id.imageViewAvatar -> {
                    val uid = mAdapter.getItem(position).uid
                    // With no context the jump is skipped, but the dialog still closes.
                    context?.let { RouterServiceManager.handleMessageService?.jump2UserPage(it, uid) }
                    operateDialog?.closeDialog()

                }

                R.id.tvNewUserInfo -> {

                    val uid = mAdapter.getItem(position).uid
                    // The H5 link is built from the row's uid as a string.
                    val url = PropertiesUtils.getH5_2339().getNewUserTask(uid.toString())
                    url.openActWindow()
                    operateDialog?.closeDialog()
                }
                R.id.textViewValue -> {
                    val uid = mAdapter.getItem(position).uid
                    RouterServiceManager.imService!!.openImPrivate(uid.toString(), false)
                    operateDialog?.closeDialog()
                }
            }
        }

        // The empty view is attached only while the fragment has a context; it shows an icon, the
        // text "no new viewers yet" and an 80 top margin.
        context?.let {
            CommonEmptyView(it).apply {
                //空view的图标
                this.setEmptyIcon(R.drawable.icon_empty_image_rank)
                //空view的文字内容
                this.setEmptyContent("暂无新人观看哦～")
                //空view的上边距
                this.setEmptyViewMargin(80)
                mAdapter.setEmptyView(this)
            }
        }
        requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList)
            .setBottomPadding()

    }

    private fun loadNewUserList(isRefresh: Boolean) {
        val refreshCommonList = requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList) ?: return
        val apiService = APIConfig.getAPIHost_Cryolite_V3()
        // The room id comes from LiveCommonData, not from the roomId field.
        RetrofitManager.getApiService(apiService, ApiV2Service::class.java).getNewUserRoomViewerV3(
            LiveCommonData.getRoomId().toString()
        ).setLifeCycle(lifecycle).enqueue({
            val itemsBeans = it?.items
            if (isRefresh) {
                // On refresh a null list is passed as is; on load-more a null list becomes an
                // empty ArrayList, so nothing is appended.
                mAdapter.setNewInstance(itemsBeans)
            } else {
                mAdapter.addData(itemsBeans ?: ArrayList())
            }
            // A null response, null list or empty list drops the count from the label.
            val isEmpty = it?.items.isNullOrEmpty()
            if (isEmpty){
                operateDialog?.setNewUserNumText("新人")
            }else{
                // The count is the size of this response only: a later page of 5 items sets
                // "新人(5)", even if 25 rows are already shown.
                operateDialog?.setNewUserNumText("新人(${it?.items?.size})")
            }
            // Given the page's items, checkLoadEnd decides whether more pages can be pulled.
            refreshCommonList.checkLoadEnd(isRefresh, it?.items)
        }, {
            // A toast appears only when the error carries a message; the list is marked failed
            // either way.
            it?.errorMsg?.let { it1 -> toast(it1) }
            refreshCommonList.setLoadFailed()
        })
    }
}

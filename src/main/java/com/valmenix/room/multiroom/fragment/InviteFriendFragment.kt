/*
 * Runs a friend search for a multi-room seat invite. Text typed into the input is sent to the
 * multi-room search service, and the returned user list fills a quick adapter. Each row's invite
 * button asks MultiRoomOperateManager to invite that user to a seat in the current room. The
 * keyboard is shown in onResume and hidden in onPause, in onDestroyView and before each search.
 */
package com.valmenix.room.multiroom.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.InviteFriendResult
import com.valmenix.room.multiroom.data.SearchResult
import com.valmenix.room.multiroom.dialog.InviteUserConnectSeatDialog
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import kotlinx.android.synthetic.main.fragment_invite_friend.view.*
import kotlinx.android.synthetic.main.item_invite_friend.*

class InviteFriendFragment : BaseFragment() {

    // Holds the input text as of the last search. An empty value stops the search before any
    // request is made.
    private var condition = ""

    // Assigned in initView, which onViewCreated calls before initListener, because initListener
    // registers click handlers on it.
    private lateinit var mAdapter: InviteFriendAdapter

    // Stays null when the fragment has no context. When set, it is reused as the adapter's empty
    // view both for empty input and for an empty result list.
    private var commonEmptyView :CommonEmptyView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invite_friend, container, false)
    }

    // Focus and the soft keyboard are requested only when scanForActivity finds an activity; the
    // final requestFocus runs either way.
    override fun onResume() {
        super.onResume()
        val activity = ActivityManager.scanForActivity(context)
        if (activity != null) {
            view?.editTextInput?.isFocusable = true
            view?.editTextInput?.isFocusableInTouchMode = true
            view?.editTextInput?.requestFocus()
            InputHelper.showSoftInputFromWindow(activity, view?.editTextInput)
        }
        view?.editTextInput?.requestFocus()
    }


    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val activity = ActivityManager.scanForActivity(context)
        if (activity != null) {
            InputHelper.hideSoftInput(activity, view?.editTextInput)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    // Hides the keyboard before calling super, so the input view is still reached through view.
    override fun onDestroyView() {
        val activity = ActivityManager.scanForActivity(context)
        if (activity != null) {
            InputHelper.hideSoftInput(activity, view?.editTextInput)
        }
        super.onDestroyView()
    }

    private fun initView() {
        mAdapter = InviteFriendAdapter()
        view?.editTextInput?.hint = "输入用户昵称或ID"
        view?.textViewSearch?.text = "搜索"
        commonEmptyView = context?.run { CommonEmptyView(this) }
        commonEmptyView?.setEmptyContent("未找到相关结果")
        commonEmptyView?.setEmptyIcon(R.drawable.icon_empty_search)
        commonEmptyView?.setEmptyViewMargin(50)


        view?.recyclerView?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            // This anonymous decoration overrides nothing, so it adds no offsets or drawing.
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
        }
    }

    private fun initListener() {
        view?.editTextInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the delete icon while the input holds at least one character. Clearing the
            // text through the delete icon triggers this again, which hides the icon.
            override fun afterTextChanged(s: Editable?) {
                view?.imageViewDelete?.setVisible(s?.length.nonNull() > 0)
            }

        })

        view?.imageViewDelete?.clickDelay {
            view?.editTextInput?.setText("")
        }

        view?.textViewSearch?.clickDelay {
           search()
        }

        // The keyboard's search action runs the same search as the button. Returning true consumes
        // that action; any other action returns false and is left to default handling.
        view?.editTextInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        // The child-click listener below fires only for view ids registered here.
        mAdapter.addChildClickViewIds(R.id.textViewInvite)
        mAdapter.setOnItemChildClickListener { _, _, position ->
            (mAdapter.getItem(position) as? InviteFriendResult)?.let {
                // Rows without an id do nothing. The seat index comes from
                // InviteUserConnectSeatDialog.seatPosition, and the completion callback is empty,
                // so this screen shows no result of the invite.
                it.id?.let { id -> MultiRoomOperateManager.seatInvite(RoomDataManager.currentRoom.roomId, id.toLong(), InviteUserConnectSeatDialog.seatPosition) { } }
            }
        }
    }

    // A null result or an empty userList clears the rows and attaches the empty view. Otherwise
    // the adapter's data is replaced with the new list. Every path first calls setGone(false) on
    // the loading layout, undoing the setGone(true) made in search.
    private fun setNewData(result: SearchResult?) {
        view?.loadingLayout?.setGone(false)
        if (result?.userList.isNullOrEmpty()) {
            mAdapter.setNewInstance(null)
            commonEmptyView?.let { mAdapter.setEmptyView(it) }
        } else {
            mAdapter.setNewInstance(result?.userList)
        }
    }

    private fun search() {
        hideKeyboard()
        view?.loadingLayout?.setGone(true)
        view?.circleLoadingView?.let { GlideImageLoader.loadGifImage(it, R.drawable.loading_gif) }
        // The keyboard is hidden and the loading layout is switched before the input is checked.
        // An empty input therefore has to reset the list and the loading layout itself before
        // returning.
        condition = view?.editTextInput?.text?.toString().nonNull()
        if (condition.isEmpty()) {
            "请输入搜索内容".toast()
            mAdapter.setNewInstance(null)
            commonEmptyView?.let { mAdapter.setEmptyView(it) }
            view?.loadingLayout?.setGone(false)
            return
        }

        // On failure, the server's error message is toasted and the loading layout is reset. The
        // previous rows stay in place.
        RetrofitManager.multiRoomService()
            .search(condition).enqueue({
                setNewData(it?.data)
            }, {
                it?.errorMsg?.toast()
                view?.loadingLayout?.setGone(false)
            })
    }

    class InviteFriendAdapter : BaseQuickAdapter<InviteFriendResult, BaseHolder>(R.layout.item_invite_friend) {

        override fun convert(holder: BaseHolder, item: InviteFriendResult) {
            holder.run {
                imageViewAvatar?.loadAvatar(item.avatar, item.sex)
                textViewNickName?.text = item.nickname.nonNull()
                textViewUid?.text = "ID: ${(item.id.nonNull())}"
                // setGone on the ID row depends only on whether id is null. A null id still
                // renders through nonNull in the line above.
                textViewUid?.setGone(item.id != null)
                textViewInvite?.text = "邀请免费连麦"
            }
        }

    }
}

/*
 * Shows a bottom-anchored dialog for starting a multi-person PK: it lists a built-in random-host
 * entry followed by rooms fetched from the server, lets the user pick one, and asks three mic
 * views to send invites toward the picked room. showInvite validates the current user first and
 * shows the dialog only when that request succeeds; onViewCreated then wires the views and loads
 * the list. The picked row is tracked both by selectPosition and by each RoomsData's isSeleted
 * flag, which the click handler keeps in step. The invite button's state follows resultSet, which
 * the mic views fill through onResult.
 */
package com.welnotix.android.activity.mobile.room.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.InviteValidateResult
import com.welnotix.android.cloudapi.result.ShortestLineInfoResult
import com.welnotix.android.cloudapi.result.ShortestLineInfoResult.RoomsData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.BaseDialogFragment

import kotlinx.android.synthetic.main.layout_pk_star_invite_request_dialog.*

class PKInviteDialog : BaseDialogFragment(), InviteStarPKItemView.StarCheckListener {
    // Typed loosely, so getData reaches PKListAdapter's replaceData through a safe cast that
    // quietly does nothing if another adapter type is ever assigned.
    var adapter: BaseQuickAdapter<out Any, BaseViewHolder>? = null
    //默认选中随机主持人
    var selectPosition = 0
    // Tags the mic views currently report as checked; as a set, a repeated check of the same tag
    // is counted once.
    var resultSet: MutableSet<String> = mutableSetOf()
    // Base title text; getData appends the room count to it when the server returns a list.
    var hint: String = "选择多人PK主持人"
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Together with setCanceledOnTouchOutside, this lets back presses and outside taps close
        // the dialog, in addition to the close button and the drag gesture.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)//点击外部区域关闭
        dialog?.window?.let{
            //设置window背景
            it.setGravity(Gravity.BOTTOM) // 设置靠底部对齐
            it.setWindowAnimations(R.style.AnimationDialog)//弹出动画
            // No dim, a transparent background and a full-size layout leave all visuals to the
            // inflated layout, with gravity and animation giving the bottom slide-in.
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_pk_star_invite_request_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData()
    }

    private fun initView() {
        // The numbers 2, 3 and 4 given here are the same ones inviteAll passes to startInvite, so
        // each view's title and its invite match.
        micTop.setTitle(2)
        micNext.setTitle(3)
        micLast.setTitle(4)

        micTop.checker = this
        micNext.checker = this
        micLast.checker = this

        // Index 0 is where getData puts the pre-selected random-host entry, so the index and the
        // row flags agree from the start.
        selectPosition = 0


        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = PKListAdapter()
        recyclerView.adapter = adapter
        // Tapping the current row does nothing, so one row stays selected at all times. Tapping
        // row 3 while row 0 is selected clears row 0's flag, sets row 3's, stores 3 and redraws
        // every row so convert updates the strokes and check marks.
        adapter?.setOnItemClickListener { adapter1, view, position ->
            if (position != selectPosition) {
                adapter1.data?.run {
                    val oldIndex = this@PKInviteDialog.selectPosition
                    val oldData = this[oldIndex]
                    if (oldData is ShortestLineInfoResult.RoomsData) {
                        oldData.isSeleted = false
                    }
                    val newData = this[position]
                    if (newData is ShortestLineInfoResult.RoomsData) {
                        newData.isSeleted = true
                    }
                    this@PKInviteDialog.selectPosition = position
                    adapter1.notifyDataSetChanged()
                }
            }
        }
        addListener()
    }



    private fun addListener() {
        tvInvite.setOnClickListener {
            inviteAll()
        }
        imgClose.setOnClickListener {
            dismiss()
        }

        // Only a release past the drag slop closes the dialog; the other slide callbacks are left
        // empty.
        bottomDragLayout.slideListener = object : BottomDragLayout.OnSlideListener {
            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    dismiss()
                }
            }

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {
            }

            override fun onSlideState(slideState: Int) {

            }

        }
    }

   // Posts the room id and token to the cancel endpoint; both callbacks ignore the result.
   private fun cancelInvite() {
        //取消邀请相关的内容
        val body = PostJsonHelper().putRoomId().putToken().create()
        val hostValue: String = APIConfig.getAPIHost_Cryolite_V5()
        RetrofitManager.getApiService(hostValue, ApiV5Service::class.java)
                .cancelInvite(body)
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {

                    }

                    override fun onRequestSuccess(result: BaseResult?) {

                    }
                })
    }

    private fun inviteAll() {
         // Reads the row at selectPosition, so it relies on that index being inside the list that
         // getData loaded.
         adapter?.data?.run {
                 val data = this[selectPosition]
             data?.let{
                     // The cast assumes every list entry is a RoomsData, which holds for what
                     // getData puts in. Picking the random-host row sends roomId 0L.
                     val targetRoomId = (it as RoomsData).roomId
                 micTop.startInvite(targetRoomId, 2)
                 micNext.startInvite(targetRoomId, 3)
                 micLast.startInvite(targetRoomId, 4)
                 // The progress-change event is sent before dismiss, once all three invites have
                 // been started.
                 DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE)
                 dismiss()
             }
         }

    }

    // The checked state from a mic view is mirrored into resultSet, then the invite button is
    // enabled or dimmed to match.
    override fun onResult(tag: String, chekced: Boolean) {
        if (chekced) {
            resultSet.add(tag)
        } else {
            resultSet.remove(tag)
        }
        // The button is enabled only with three or more distinct tags checked: with two it stays
        // at alpha 0.4 and cannot be clicked; a third check raises it to full alpha.
        if (resultSet.size > 2) {
            tvInvite.alpha = 1f
            tvInvite.isClickable = true
        } else {
            tvInvite.alpha = 0.4f
            tvInvite.isClickable = false
        }

    }

    override fun onInviteResullt(tag: String, success: Boolean) {
    }



    private fun getData() {
        //拉取邀请列表
        val hostValue: String = APIConfig.getAPIHost_Cryolite_V5()
        RetrofitManager.getApiService(hostValue, ApiV5Service::class.java)
                .getShortestLineInfo()
                .setTag(TAG)
                .enqueue(object : RequestCallback<ShortestLineInfoResult> {
                    // The random-host entry always comes first, so index 0 stays valid even when
                    // the server returns no rooms.
                    override fun onRequestSuccess(result: ShortestLineInfoResult?) {
                        //先放入默认的随机主持，再追加接口返回的房间

                        val prefabData = getPrefabData()

                        tvHintTitle.text = hint
                        result?.rooms?.let {
                            prefabData.addAll(it)
                            // For example, five returned rooms give a six-row list and the base
                            // title followed by a count of 5.
                            tvHintTitle.text = hint+"(共${result.rooms.size}人)"
                        }
                        val pkListAdapter = adapter as? PKListAdapter
                        pkListAdapter?.replaceData(prefabData)

                    }

                    // On failure the list still gets the single random-host entry, so inviteAll
                    // can still read index 0.
                    override fun onRequestFailure(result: ShortestLineInfoResult?) {
                        val pkListAdapter = adapter as? PKListAdapter
                        pkListAdapter?.replaceData(getPrefabData())
                        tvHintTitle.text = hint

                    }
                })
    }

    // Called on an instance that is not shown yet; the dialog is added to the given manager under
    // the tag "PKInviteDialog" only after validation of the current user id succeeds.
    fun showInvite(supportFragmentManager: FragmentManager) {
        val hostValue: String = APIConfig.getAPIHost_Cryolite_V5()
        RetrofitManager.getApiService(hostValue, ApiV5Service::class.java)
                .inviteValidate(UserUtils.userId.toString())
                .setClass(InviteValidateResult::class.java)
                .enqueue(object : RequestCallback<InviteValidateResult> {
                    override fun onRequestSuccess(result: InviteValidateResult?) {
                        //app提前验证可以邀请之后再弹出弹框
                        show(supportFragmentManager, "PKInviteDialog")
                    }

                    override fun onRequestFailure(result: InviteValidateResult?) {
                        //如果验证接口还是报错的话，则弹出对应的错误弹框吧
                        result?.serverMsg?.let {
                            // The error hint is shown only when the failure carries a server
                            // message, using the activity that ActivityManager reports as current.
                            PKRoomDialogManager.showErrorHint(ActivityManager.instance().currentActivity!!, null, it)
                        }
                    }

                })
    }

     // A new list is built on each call, so adding rooms to it never changes an earlier result;
     // the single entry is pre-selected, marked as a system allocation and uses roomId 0L.
     fun getPrefabData(): ArrayList<RoomsData> {
        val data = arrayListOf<RoomsData>()
        //提供默认的数据
        val prebaseData = RoomsData()
        prebaseData.isSeleted = true
        prebaseData.isSystemAllocation = true
        prebaseData.nickname = "随机主持"
        prebaseData.roomId = 0L
        data.add(prebaseData)

        return data
    }

    // Binds each RoomsData to one row: a name, an avatar, a selection outline and a queue badge
    // picked from the item's count.
    class PKListAdapter : BaseQuickAdapter<RoomsData, BaseViewHolder>(R.layout.layout_pk_item_list) {
        override fun convert(helper: BaseViewHolder, item: RoomsData) {
            helper.setText(R.id.tvName, item.nickname)
            // System-allocated entries get a fixed local avatar in place of a picUrl load.
            if (item.isSystemAllocation) {
                helper.setImageResource(R.id.imgHead, R.drawable.img_invite_defult)

            } else {
                ImageUtils.requestImage(helper.getView<ImageView>(R.id.imgHead), item.picUrl, R.drawable.default_user_bg)

            }
            val rlItemContent = helper.getView<RoundRelativeLayout>(R.id.rlItemContent)
            val rlStatus = helper.getView<RoundRelativeLayout>(R.id.rlStatus)
            val tvStatus = helper.getView<TextView>(R.id.tvStatus)
            val imgIcon = helper.getView<ImageView>(R.id.imgIcon)
            // The selected row gets a 0.5 stroke and a visible check mark; others get a zero
            // stroke and a hidden check, so reused views show no stale selection.
            if (item.isSeleted) {
                rlItemContent.delegate.setStrokeWidth(0.5f)
                helper.setVisible(R.id.imgCheck, true)
            } else {
                helper.setVisible(R.id.imgCheck, false)
                rlItemContent.delegate.setStrokeWidth(0f)
            }

            // Count buckets: 0..3 uses the first style, 4..7 the second, and any other value,
            // including negatives and counts above 7, the third. A count of 5 picks the second
            // style with the text "5" followed by the queue suffix.
            if (item.count in 0..3) {
                        rlStatus.getDelegate().setBackgroundColor(Color.parseColor("#FFDFFFE9"))
                        rlStatus.getDelegate().setBackgroundPressColor(Color.parseColor("#FFDFFFE9"))
                      tvStatus.setTextColor(Color.parseColor("#FF5AD6AA"))
                      imgIcon.setImageResource(R.drawable.icon_invite_speed)
                // Only in the lowest bucket does the random-host entry get its own fixed label in
                // place of a queue count.
                if (item.isSystemAllocation){
                    tvStatus.text ="快速进入"
                }else{
                    tvStatus.text = item.count.toString() + "组排队"
                }
            } else if( item.count in 4..7){
                        rlStatus.getDelegate().setBackgroundColor(Color.parseColor("#FFFFF4DD"))
                        rlStatus.getDelegate().setBackgroundPressColor(Color.parseColor("#FFFFF4DD"))
                       tvStatus.setTextColor(Color.parseColor("#FFFFAF0B"))
                       imgIcon.setImageResource(R.drawable.icon_invite_queue)
                       tvStatus.text = item.count.toString() + "组排队"
            }else{
                     // The fallback branch also covers counts below 0, which fall outside both
                     // ranges checked above.
                     rlStatus.getDelegate().setBackgroundColor(Color.parseColor("#FFFFEDEB"))
                     rlStatus.getDelegate().setBackgroundPressColor(Color.parseColor("#FFFFEDEB"))
                     tvStatus.setTextColor(Color.parseColor("#FFF22355"))
                     imgIcon.setImageResource(R.drawable.icon_invite_slow)
                     tvStatus.text = item.count.toString() + "组排队"
            }
        }
    }
}

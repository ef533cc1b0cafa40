/*
 * Builds a crowdfunding request for the current room (artist, gift, gift count and program name)
 * in the shared `data` helper and posts it through crowdFundCreate. onViewCreated sets placeholder
 * subtitles, wires the pickers and text listeners, then runs checkSubmit once. Each selection or
 * edit first updates `data`, and sometimes anchorId or giftChosen, then calls checkSubmit, which
 * gates the submit button. The gift list is fetched per artist, so choosing a new artist clears
 * any chosen gift. Outside FUNNY_ROOM_TYPE rooms the artist is fixed to the room id and its picker
 * is hidden.
 */
package com.valmenix.room.multiroom.collectgifts

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.dialog.roomLottery.SetLotteryGiftDialog
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.LotteryManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ext.afterTextChanged
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.item.CommonSettingView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_initiate_crowd.*

@NBSInstrumented
class InitiateCrowdFragment : BaseFragment() {
    // Set by the host; its dismiss runs only after a successful create call.
    var callback: Callback? = null
    // Key names for entries in `data`, not user values.
    private val showName = "showName"
    // Empty means no artist yet, which blocks the gift picker and keeps submit disabled.
    internal var anchorId: String = ""
    private val giftId = "giftId"
    internal val giftNum = "giftNum"
    // Request body built up across the handlers; roomId is added only when submitting, through
    // create.
    internal var data: PostJsonHelper = PostJsonHelper()
    // Tracked on its own so submit can be gated; reset whenever the artist changes.
    private var giftChosen = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_initiate_crowd, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when lotteryConfig is null.
        LotteryManager.lotteryConfig?.roomId= RoomDataManager.currentRoom.roomId
        initView()
        addClick()
        // Runs after addClick, which may preset anchorId in non-funny rooms; submit still stays
        // disabled until a gift and count are set.
        checkSubmit()
    }



    private fun initView() {
        setText(
            csStars.getSubTitle(),
            "请选择表演的艺人",
            "#CCCCCC"
        )
        setText(
            csGifts.getSubTitle(),
            "请选择打赏礼物",
            "#CCCCCC"
        )
        laySumbit.isClickable = false
    }



    //设置副标题的文字、颜色和字号并显示
    internal fun setText(tv: TextView, str: String, color: String) {
        tv.text = str
        tv.setTextColor(color.parseColor())
        tv.textSize = 16f
        tv.show()
    }


    private fun addClick() {
        //选取表演艺人
        csStars.clickDelay {
            val roomInfo = RoomDataManager.currentRoom.roomInfo ?: return@clickDelay
            roomInfo.seats?.let { list ->
                val actorList = list.filter { it.uid > 0 }
                actorList.forEach {
                    it.isSelected = it.uid.toString() == anchorId
                }
                if (actorList.isEmpty()) {
                    toast("当前无可表演艺人，无法选择")
                    return@clickDelay
                }

                context?.let {
                    SelectStarDialog(it).showDialog(actorList.toMutableList()) {
                        data.put("starId", it.userId)
                        anchorId = it.userId.toString()
                        // A gift picked for the previous artist is dropped, which disables submit
                        // again.
                        data.remove(giftId)
                        giftChosen = false
                        csGifts.getSubTitle().setText("")
                        setText(
                            csStars.getSubTitle(),
                            it.nickName,
                            "#333333"
                        )
                        checkSubmit()
                    }
                }
            }
        }
        //选取礼物
        csGifts.clickDelay {
            // The gift list request needs anchorId, so the picker refuses until an artist is set.
            if (anchorId.isEmpty()) {
                toast("尚未选择众筹艺人，无法选取礼物。")
            } else {
                giftFilter()
            }
        }
        // Here the artist is fixed to the room id and nickname, and the picker is disabled and
        // hidden.
        if (RoomDataManager.currentRoom.extensionType != LiveCommonData.FUNNY_ROOM_TYPE) {
            data.put("starId", LiveCommonData.getRoomId().toString())
            anchorId = LiveCommonData.getRoomId().toString()
            csStars.isEnabled = false
            setText(
                csStars.getSubTitle(),
                LiveCommonData.getStarName(),
                "#333333"
            )
            csStars.setGone()
        }
        laySumbit.clickDelay {
            // On failure only a toast is shown, and only when errorMsg is present; the fragment
            // stays open.
            RetrofitManager.roomService().crowdFundCreate(data.create("roomId", LiveCommonData.getRoomId())).enqueue({
                callback?.dismiss()

            }, {
                it?.errorMsg?.let { it1 -> toast(it1) }
            })
        }
        //节目名称
        editProgram.filters = arrayOf(InputFilter.LengthFilter(4))
        editProgram.afterTextChanged {
            // Removing before putting makes a cleared field drop the key instead of keeping a
            // stale value.
            data.remove(showName)
            if (editProgram.text.isNotEmpty()) {
                data.put(showName, editProgram.text.toString())
            }
            checkSubmit()
        }
        //礼物数量
        editNum.filters = arrayOf(InputFilter.LengthFilter(2))
        editNum.afterTextChanged {
            data.remove(giftNum)
            if (editNum.text.isNotEmpty()) {
                data.put(giftNum, editNum.text.toString())
            }
            checkSubmit()
        }
    }



    private fun giftFilter() {
        // Without a context no dialog is built and nothing is requested.
        val dialog= context?.let { SetLotteryGiftDialog(it) } ?: return
        dialog.apply {
            call = { bean: CollectGiftListData ->
                this@InitiateCrowdFragment.data.put(giftId, bean.giftId)
                giftChosen = true
                setText(
                    csGifts.getSubTitle(),
                    bean.name ?: "",
                    "#333333"
                )
                checkSubmit()
            }
            updateTitle("选择打赏礼物")
        }

        // On success the response list is handed to the dialog before showing; on failure the
        // dialog is shown with no list set.
        RetrofitManager.roomService().getGiftList(anchorId, LiveCommonData.getRoomId()).enqueue({
            dialog.apply {
                data = it?.data
                show()
            }

        }, {
            dialog.show()
        })

    }


    //判断是否满足提交条件，如果满足点击提交可用变色，否则无法点击
    internal fun checkSubmit() {
        // Submit is enabled only when artist, gift and gift count are all set.
        // Clickability and alpha always change together.
        if (anchorId.isNotEmpty() && giftChosen && editNum.text.isNotEmpty()) {
            laySumbit.isClickable = true
            laySumbit.alpha = 1f
        } else {
            laySumbit.isClickable = false
            laySumbit.alpha = 0.5f
        }
    }


    // Implemented by the host so it can close after the request succeeds.
    interface Callback {
        fun dismiss()
    }



}

/*
 * Shows a full-screen, transparent, bottom-anchored dialog for multi-host PK. Its title, button
 * labels and tip text depend on one of four type codes. Callers set the type, the two button
 * callbacks and optional inviter data through setDialogInfo before the view is created, because
 * onViewCreated reads them once via setType. Both buttons run their callback and then dismiss. The
 * matching type shows an elapsed wait that countTime advances on each timer tick, and the invite
 * type counts down on its decline button; both use the timer the base class drives with the
 * overridden duration and interval.
 */
package com.welnotix.android.activity.mobile.room

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.layout_muti_pk_dialog.*

@NBSInstrumented
class MutiPkDialog:AutoDismissDialogFragment() {
    // Selects the setType branch. It should match a companion TYPE_ code; any other value leaves
    // the tip empty and the buttons with their layout defaults.
    var dialogType=0

    // Together with waitSecond, holds the displayed wait. setType seeds it from the match
    // timestamp, and countTime then advances it.
    var waitMintue=0L
    var waitSecond=0L

    var leftClick:() -> Unit={}
    var rightClick:()->Unit={}

    var hostName=""
    var hostId=""

     // True while the wait is shown in seconds, and false once it is shown in minutes.
     var second:Boolean=true

    companion object{
        val TYPE_START_PK=0
        val TYPE_START_MATCHING=1
        val TYPE_RECE_INVITE=2
        val TYPE_NOTI_CANCLE=3

    }

    // Ten minutes, or 600,000 ms. The invite countdown in setType is measured against this total.
    override var millisInFuture: Long = 10 * 60 * 1000

    override var countDownInterval: Long = 1000

    override var isDismiss: Boolean = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        // The window fills the screen with a transparent, undimmed background, so only the
        // inflated layout is visible.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setWindowAnimations(R.style.AnimationDialog)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_muti_pk_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setType()
    }

    // Must run before onViewCreated to take effect. If data is null, hostName and hostId stay
    // empty, and the tip shows no name or ID.
    fun setDialogInfo(type:Int, leftClick: () -> Unit, rightClick: () -> Unit, data: InvitePKData?=null) {
        this.dialogType=type
        this.leftClick=leftClick
        this.rightClick=rightClick

        data?.let {
            hostName=data.nickname
            hostId=data.uid.toString()
        }
    }


    private fun setType() {

        tvLeft.setOnClickListener {
            leftClick.invoke()
            dismiss()
        }

        tvRight.setOnClickListener {
            rightClick.invoke()
            dismiss()
        }
        
        // Tapping the space view dismisses the dialog without calling either callback.
        space.setOnClickListener { 
            dismiss()
        }

        var content=SpannableStringBuilder("")
        when(dialogType){
            TYPE_START_PK-> {
                tvLeft.text="取消"
                tvRight.text="开始匹配"
                tvTitle.text="多人随机PK"
                content = SpannableStringBuilder("点击开始匹配，发出多人PK连麦申请 \n " +
                        "PK主持人收到申请并进行确认后，方可加入多人PK")
            }

            TYPE_START_MATCHING->{
                laywait.visibility=View.VISIBLE
                tvTime.visibility=View.VISIBLE
                tvLeft.text="取消PK"
                tvRight.text="确认"
                tvTitle.text="多人随机PK"
                content = SpannableStringBuilder("正在匹配中，请留意主持人的邀请弹窗")

                MutiRandowPkManager.mutiPkInfo?.let{
                    tvHostNum.text="${it.host_num}位"
                    tvStarNum.text="${it.star_num}位"
                }

                MutiRandowPkManager.mutiPkInfo?.match_info?.let {
                   val millis= it.timestamp
                    // Integer division truncates. For example, 125,000 ms elapsed gives minutes 2
                    // and sencend 125, so the label reads 2分钟 and counting continues in minute
                    // mode from waitMintue 2.
                    val minutes=(System.currentTimeMillis()-millis)/60/1000
                    val sencend= (System.currentTimeMillis()-millis)/1000

                    if(sencend>=60){
                        tvTime.text="${minutes}分钟"
                        second=false
                        waitMintue=minutes

                    }else{
                        tvTime.text="${sencend}s"
                        second=true
                        waitSecond=sencend
                    }

                }


            }

            TYPE_RECE_INVITE->{
                tvLeft.text="不同意"
                tvRight.text="同意"
                tvTitle.text="多人PK邀请"

                setTimeCount(object : TimeCount {
                    override fun ontick(millisUntilFinished: Long) {
                        // Whole seconds left, minus 580. With the 600 s total, the first tick
                        // shows about 20, and the dialog dismisses itself once this reaches 0.
                        var time=(millisUntilFinished.toInt())/1000
                       time-=580
                        LogUtils.d(TAG,"多人PK邀请$time")
                        tvLeft.text="不同意 ${time}s"
                        if(time<=0){
                            dismiss()
                        }
                    }
                })

                content = SpannableStringBuilder("PK主持人")

                //span for host name
                var start=content.length
                content.append(hostName)
                content.setSpan(ForegroundColorSpan(Color.parseColor("#4068FF")),
                        start, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                content.append("(ID:$hostId) 邀请你参与多人PK\n 成功组满4名主播后将会自动进入多人PK房")
            }

            TYPE_NOTI_CANCLE->{
                tvLeft.text="取消PK"
                tvRight.text="重新匹配"

                tvTitle.text="主持人已取消邀请"

                content = SpannableStringBuilder("PK主持人 ")

                //span for host name
                var start=content.length
                content.append(hostName)
                content.setSpan(ForegroundColorSpan(Color.parseColor("#4068FF")),
                        start, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                content.append("(ID:$hostId) 已取消本次多人PK\n 如仍需PK，请选择重新匹配")
            }
        }

        // The tip is built in code, and removeAllViews leaves it as the only child of layContent.
        val tip = TextView(context)
        tip.text = content
        if(dialogType== TYPE_START_MATCHING)
            tip.setTextColor(Color.parseColor("#4068FF"))
        else
            tip.setTextColor(context!!.resources.getColor(R.color.black))
        tip.setLineSpacing(DisplayUtils.dp2px(4).toFloat(), 1f)
        tip.gravity = Gravity.CENTER
        layContent.removeAllViews()
        layContent.addView(tip)

        // Ticking starts only after tvTime and the wait fields are seeded above.
        if(dialogType== TYPE_START_MATCHING)
        countTime()

    }

    // Each tick adds one unit to the wait; with the 1000 ms interval, one tick is one second.
    fun countTime(){
        setTimeCount(object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                if(second){
                    //计时满60s后设置分钟
                    if(waitSecond<=59){
                        tvTime.text="${++waitSecond}s"
                    }else{
                        //满1分钟后改为按分钟显示
                        second=false
                        waitMintue=1
                        waitSecond=0
                        tvTime.text="${waitMintue}分钟"
                    }
                    
                }else{
                    // In minute mode, waitSecond counts ticks. Every 60th tick adds one minute and
                    // resets it to 0.
                    if(++waitSecond==60L){
                        tvTime.text="${++waitMintue}分钟"
                        waitSecond=0
                    }
                }


            }

        })
    }
}

/*
 * Shows three balance figures and links six clickable views to MyRecoderHelper actions. Labels are
 * bound when the view is created. Each onResume requests the profile at once and user info two
 * seconds later through mHandler. User-info success or failure, mapped by name in
 * onLoadCommandMap, rebinds the labels through getUserInfo. Delayed requests still pending are
 * dropped in onDestroyView.
 */
package com.welnotix.android.activity.user.my.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.helper.MyRecoderHelper
import com.welnotix.android.modules.CommandID
import com.welnotix.android.utils.CommandMapBuilder
import kotlinx.android.synthetic.main.fragment_star_packet.*

import java.lang.reflect.Method

@Deprecated("不区分主播和用户")
class StarPacketFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in onViewCreated, which runs before onResume uses it.
     */
    lateinit var mHandler: Handler
    lateinit var mMyRecoderHelper: MyRecoderHelper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_star_packet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHandler = Handler()
        mMyRecoderHelper = MyRecoderHelper()
        // Shows whatever data the helper already has, before any request completes.
        mMyRecoderHelper.bindUserInfo(tvVcNum,tvlemonNum,tvEquipNum);

        bindClickListener()
    }

    override fun onResume() {
        super.onResume()

        mMyRecoderHelper.requestUserProfile()
        // Clearing first means that repeated resumes within two seconds leave at most one delayed
        // user-info request pending.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(Runnable {
            mMyRecoderHelper.requestUserInfo()
        }, 2000L)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // Runs BaseFragment's mapping before adding the entries below.
        super.onLoadCommandMap(commandMap)
        // Handlers are looked up by name string, so renaming a method means updating its string
        // here.
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.REQUEST_USER_PROFILE_SUCCESS, "getUserProfileSuccess")
                .build(CommandID.REQUEST_USER_PROFILE_FAIL, "getUserProfileFailed")
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "getUserInfo")
                .build(CommandID.REQUEST_USER_INFO_FAIL, "getUserInfo")
    }

    /**
     * Runs on both success and failure, rebinding the same three views as onViewCreated.
     */
    fun getUserInfo(){
        mMyRecoderHelper.bindUserInfo(tvVcNum,tvlemonNum,tvEquipNum);
    }

    private fun bindClickListener(){
        tvVcBut.setOnClickListener(this)
        vcClickView.setOnClickListener(this)
        tvEquipBut.setOnClickListener(this)
        equipClickView.setOnClickListener(this)
        tvLemonBut.setOnClickListener(this)
        lemonClickView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Matches v by equality against the six views registered in bindClickListener. A button
        // and the area beside it lead to different actions, and any other view is ignored.
        when(v){
            tvVcBut -> mMyRecoderHelper.starToCash(activity)
            vcClickView -> mMyRecoderHelper.toCashRecoder(activity)
            tvEquipBut -> mMyRecoderHelper.toGameEquipWeb(activity)
            equipClickView -> mMyRecoderHelper.toEquipFragment(activity)
            tvLemonBut -> mMyRecoderHelper.toRecharge(activity)
            lemonClickView -> mMyRecoderHelper.toRechargeRecoder(activity)
        }
    }
}

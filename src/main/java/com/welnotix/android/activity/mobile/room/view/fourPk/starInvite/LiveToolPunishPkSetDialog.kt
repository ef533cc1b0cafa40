/*
 * Shows a bottom dialog where the user picks one string option from a wheel and confirms it. The
 * choice is kept in selectedValue, which starts from the default through setSelectItem and changes
 * on every wheel move. The adapter keeps its own currentIndex so that the chosen row is
 * highlighted. Confirming closes the dialog and then either passes the value to a SelectListener
 * or, when none is set, posts it to the server and broadcasts it once the post succeeds. The wheel
 * and other views are only reachable after onViewCreated, so setSelectItem must not run before it.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.welnotix.android.widget.common.wheelview.OnWheelChangedListener
import com.welnotix.android.widget.common.wheelview.WheelView
import com.welnotix.android.widget.common.wheelview.adapters.AbstractWheelTextAdapter
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import kotlinx.android.synthetic.main.dialog_livetool_punish_pk_set.*

import okhttp3.RequestBody

@NBSInstrumented
class LiveToolPunishPkSetDialog(context: Context, var data: Array<String>,var defaultSelect: String) : BaseDialogFragment(), View.OnClickListener, OnWheelChangedListener {
    var listener: SelectListener? = null

    /**
     * The context passed to the constructor is used only here, so the adapter exists before any
     * view does; its items stay null until onViewCreated fills them.
     */
    private val adapter: PunishSelectAdapter = PunishSelectAdapter(context,R.layout.item_punish_select,R.id.textViewValue)
    private var selectedValue: String? = defaultSelect

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setCancelable(false)
        // This comes after setCancelable(false), so a tap outside the dialog still closes it.
        dialog?.setCanceledOnTouchOutside(true)

        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        // No dim and a transparent window background, so only the inflated layout is drawn, full
        // width and pinned to the bottom.
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_livetool_punish_pk_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()

        root.setBottomPadding()
        adapter.items = data
        adapter.setTextSize(14)
        adapter.setTextGravity(Gravity.CENTER)
        wheelView.setViewAdapter(adapter)
        wheelView.visibleItems = 5
        wheelView.setDividerShow(true)
        wheelView.setIsDrawShadow(false)
        wheelView.addChangingListener(this)

        ivBack.setOnClickListener(this)
        wheelView.setMaxYLimit(true)

        // This runs after the adapter is attached, so the wheel can jump straight to the matched
        // index.
        setSelectItem(defaultSelect)
        tvComfirm.setOnClickListener(this)
        tvComfirm.background = BrandColorManager.getBrandColor(47f)
        // This replaces the padding from setBottomPadding above; with navBarHeight 100 the bottom
        // padding becomes 220 plus 10dp.
        root.setPadding(root.paddingLeft,root.paddingTop,root.paddingRight,(DisplayUtils.navBarHeight* 2.2).toInt() + 10.dp)
    }

    fun setSelectItem(string: String){
        selectedValue = string
        // For options [a, b, c, d], an empty string gives 2, "c" gives 2 and an unknown "x" gives
        // 0.
        val pos = getSelectPosition(data, string)
        adapter.currentIndex = pos
        wheelView.currentItem = pos
    }

    // Index of the first matching option; the middle one when nothing is preselected
    private fun getSelectPosition(data: Array<String>, value: String): Int {
        return if (TextUtils.isEmpty(value)) {
            data.size / 2
        } else {
            data.forEachIndexed { index, option ->
                if (value == option) {
                    // This return leaves getSelectPosition itself, not just the lambda, so the
                    // first match wins over any duplicates.
                    return index
                }
            }
            0
        }
    }

    fun setPunishPkContent(content :String){
        val body: RequestBody = PostJsonHelper()
            .put("content",content)
            .create()
        // On success, observers of ISSUE_PUNISH_SET_SUCCESS get the submitted text; on failure a
        // toast appears only when the result carries an errorMsg.
        RetrofitManager.liveToolV1Service().punishPkSetContent(UserUtils.accessToken,body).retry(3)
            .enqueue(onSuccess = {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISH_SET_SUCCESS,content)
            }, onFailed = {
                it?.let {result ->
                    result.errorMsg?.let { it.toast() }
                }
            })
    }

    override fun onClick(v: View?) {
        // The dialog is dismissed before either branch, so the back icon needs no action of its
        // own.
        dismissAllowingStateLoss()
        when(v){
            tvComfirm ->{
                // Without a listener the choice is submitted to the server directly
                listener?.selected(selectedValue.nonNull())?:let {
                    setPunishPkContent(selectedValue.nonNull())
                }
            }
            ivBack ->{

            }
        }
    }

    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        // The value is read from the wheel's current item rather than newValue, and the adapter is
        // refreshed so the highlight follows the wheel.
        selectedValue = data[wheelView.currentItem]
        adapter.updateItems(data, wheel?.currentItem.nonNull())
    }

    class PunishSelectAdapter(context: Context, itemResource: Int, itemTextResource: Int) :
        AbstractWheelTextAdapter(context, itemResource, itemTextResource) {

        var items: Array<String>? = null
        var currentIndex: Int = 0

        override fun getItemText(index: Int): CharSequence? {
            // The adapter requires items to be set before the wheel asks for text or a count.
            return if (index >= 0 && index < items!!.size) {
                items!![index].toString()
            } else null
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            val view = super.getItem(index, convertView, parent)
            val textView = view?.findViewById(R.id.textViewValue) as TextView?
            if (currentIndex == index) {
                textView?.setBackgroundResource(R.drawable.punish_content_select_bg)
            } else {
                textView?.setBackgroundColor(Color.TRANSPARENT)
            }
            return view
        }

        override fun getItemsCount(): Int {
            return items!!.size
        }

        fun updateItems(items: Array<String>, index: Int) {
            this.items = items
            this.currentIndex = index
            notifyDataInvalidatedEvent()
        }
    }

    /**
     * Declared as a fun interface so callers can assign a lambda to listener.
     */
    fun interface SelectListener {
        fun selected(constellation: String)
    }

    override fun isImmersionBarEnabled(): Boolean {
        // Returning false leaves the base class's bar handling off, while onViewCreated still sets
        // a transparent bar itself.
        return false
    }
}

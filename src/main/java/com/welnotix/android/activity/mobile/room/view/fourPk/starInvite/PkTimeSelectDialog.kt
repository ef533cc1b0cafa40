/*
 * Shows a bottom-anchored dialog where the user picks a minute count from a wheel and reports the
 * chosen value through SelectListener. onViewCreated turns minuteList into wheel labels, so
 * setMinuteList and visibleItemCount only take effect if set before the view is created. Wheel
 * position i and minuteList[i] share an index, and the confirm button uses that to turn the
 * wheel's current item back into a number. Cancel dismisses without calling the listener.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.adapter.AddressSelectAdapter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.widget.common.wheelview.OnWheelChangedListener
import com.welnotix.android.widget.common.wheelview.WheelView
import com.welnotix.android.widget.dialog.BaseDialogFragment

/**
 * pk 选择时间 dialog
 */

class PkTimeSelectDialog :
    BaseDialogFragment(),
    View.OnClickListener,
    OnWheelChangedListener {
    /**
     * Receives the chosen minute value itself, not its wheel index.
     */
    interface SelectListener {

        fun selected(minute: Int)
    }

    /**
     * Defaults to a single entry of 5 and is replaced by reference in setMinuteList.
     */
    private var minuteList = mutableListOf(5)

    var listener: SelectListener? = null

    /**
     * Read once in initWheelView, so later changes do not resize an already shown wheel.
     */
    var visibleItemCount = 5


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setWindowAnimations(R.style.AnimationDialog)
        // Zero dim and a transparent background leave only the inflated layout visible over the
        // room.
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_livetool_pk_time_select, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        view.findViewById<LinearLayout>(R.id.parent).setBottomPadding()

        // Labels keep list order, so [5, 10] becomes "5分钟" and "10分钟", and confirming on index 1
        // reports 10.
        val minutes = arrayListOf<String>()
        minuteList.forEach {
            minutes.add("${it}分钟")
        }
        initWheelView(view.findViewById(R.id.wheelView), minutes.toTypedArray())

        view.findViewById<TextView>(R.id.sure).setOnClickListener {
            // Reads the wheel's position at tap time instead of tracking it through onChanged.
            val selectIndex = view.findViewById<WheelView>(R.id.wheelView).currentItem
            listener?.selected(minuteList[selectIndex])
            dismiss()
        }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Has no effect on a dialog whose view already exists.
     */
    fun setMinuteList(minuteList: MutableList<Int>) {
        this.minuteList = minuteList
    }


    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    private fun initWheelView(wheelView: WheelView, datalist: Array<String>) {
        wheelView.setVisibleItems(visibleItemCount)
        wheelView.setIsDrawShadow(false)
        wheelView.setDividerShow(true)
        // Falls back to the current activity when the fragment has no context.
        val adapter = AddressSelectAdapter<String>(
            context ?: ActivityManager.instance().currentActivity!!,
            R.layout.item_address_select,
            R.id.textViewValue
        )
        adapter.items = datalist
        adapter.setTextGravity(Gravity.CENTER)
        adapter.setTextSize(14)
        wheelView.viewAdapter = adapter
        // On every wheel movement, passes the wheel's current index back to the adapter along with
        // the same items.
        wheelView.addChangingListener { _, _, _ ->
            adapter.updateItems(adapter.items, wheelView.currentItem)
        }
    }


    /**
     * Left empty because the selection is read only when the user confirms.
     */
    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {}

    override fun onClick(v: View?) {}

}

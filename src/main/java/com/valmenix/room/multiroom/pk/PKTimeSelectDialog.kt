/*
 * Shows a dialog with a non-cyclic wheel of minute strings and hands the chosen index to a
 * callback on confirm. The constructor clears the dim, fills the wheel from minuteList and wires
 * the listeners. Scrolling writes selectedIndex, confirm passes it to callback and then dismisses,
 * and cancel only dismisses.
 */
package com.valmenix.room.multiroom.pk

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.adapter.WheelAdapter
import com.bigkoo.pickerview.lib.WheelView
import com.valmenix.room.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.widget.dialog.BaseDialog

class PKTimeSelectDialog(context:Context,var selectedIndex:Int,val minuteList:ArrayList<String> ) : BaseDialog(context, R.layout.dialog_pk_time_select, true) {

    init {
        window?.setDimAmount(0.0F)
        initView()
        initListener()
    }

    interface Callback{
        fun selected(index:Int)
    }



    fun initView() {
        findViewById<TextView>(R.id.textViewCancel).text = "取消"
        findViewById<TextView>(R.id.textViewConfirm).text = "确定"

        findViewById<WheelView>(R.id.wheelView).isCyclic = false
        findViewById<WheelView>(R.id.wheelView).adapter = object :WheelAdapter<String>{
            override fun getItem(index: Int): String {
                return minuteList[index]
            }

            override fun getItemsCount(): Int {
                return minuteList.size
            }

            override fun indexOf(item: String?): Int {
                return minuteList.indexOf(item)
            }
        }
        // Example: with navBarHeight 100, the padding is 300 when virtual keys show, otherwise
        // (100 * 2.2).toInt() = 220.
        val bottom= if (DisplayUtils.showVirtulKeys) {
            DisplayUtils.navBarHeight * 3
        } else {
            (DisplayUtils.navBarHeight * 2.2).toInt()
        }
        findViewById<LinearLayout>(R.id.parentView).setPadding(0,0,0,bottom)

    }

    override fun needFixNavBar(): Boolean = true

    fun initListener() {
        findViewById<WheelView>(R.id.wheelView).setOnItemSelectedListener {
            // Cancel does not roll this back, so a scrolled but unconfirmed index stays for the
            // next show().
            selectedIndex = it
        }
        findViewById<TextView>(R.id.textViewCancel).clickDelay {
            dismiss()
        }
        findViewById<TextView>(R.id.textViewConfirm).clickDelay {
            // With no callback set, confirm only closes the dialog.
            callback?.selected(selectedIndex)
            dismiss()
        }
    }

    var callback: Callback? = null

    override fun show() {
        super.show()
        // Reapplied on every show, so a reopened dialog starts at the last stored index.
        findViewById<WheelView>(R.id.wheelView).currentItem = selectedIndex
    }
}

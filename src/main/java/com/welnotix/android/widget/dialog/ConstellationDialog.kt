/*
 * Bottom-anchored picker that shows the data strings on a wheel. selectedValue holds the current
 * choice: it starts at the first item, setSelectItem can set it, and onChanged updates it whenever
 * the wheel moves. Both buttons dismiss the dialog, but only the sure button passes selectedValue
 * to listener. getSelectPosition turns a value into a wheel index, falling back to the middle or
 * to zero. The adapter receives the data before it is attached to the wheel.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.adapter.AddressSelectAdapter
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.common.wheelview.OnWheelChangedListener
import com.welnotix.android.widget.common.wheelview.WheelView
import kotlinx.android.synthetic.main.layout_constellation__select.*

class ConstellationDialog(context: Context,var data:Array<String>) : BaseDialog(context,R.layout.layout_constellation__select,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM,R.style.Dialog_Standard), View.OnClickListener,
                                                                      OnWheelChangedListener {

    private val adapter = AddressSelectAdapter<String>(context,R.layout.item_address_select,R.id.textViewValue)

    var listener:SelectListener? = null

    // Confirming without scrolling reports the first item. An empty data array gives an empty
    // string.
    private var selectedValue = data.firstOrNull() ?: ""


    override fun needFixNavBar(): Boolean {
        return true
    }

    init {
        adapter.items = data
        adapter.setTextSize(14)
        adapter.setTextGravity(Gravity.CENTER)
        wheelView.viewAdapter = adapter
        wheelView.visibleItems = 3
        wheelView.setDividerShow(true)
        wheelView.setIsDrawShadow(false)
        // Registering this dialog keeps selectedValue in step with the wheel through onChanged.
        wheelView.addChangingListener(this)
        wheelView.setMaxYLimit(true)
        cancel.setOnClickListener(this)
        sure.setOnClickListener(this)

        // Bottom padding is 10.dp plus 2.2 times the nav bar height. A height of 48 adds 105
        // (48 × 2.2 = 105.6, truncated).
        parent.setPadding(parent.paddingLeft,parent.paddingTop,parent.paddingRight,
                10.dp + (DisplayUtils.navBarHeight * 2.2).toInt())
    }

    /**
     * 显示顶部标题，并去掉滚轮的顶部间距
     */
    fun showTitle(){
        findViewById<TextView>(R.id.tvTitle).show()
        val layoutParams = findViewById<LinearLayout>(R.id.llWheel).layoutParams as LinearLayout.LayoutParams
        // The title now fills the space above the wheel, so the top margin is cleared. The params
        // are set again so the change takes effect.
        layoutParams.topMargin = 0
        findViewById<LinearLayout>(R.id.llWheel).layoutParams = layoutParams
    }

    fun setSelectItem(value:String){
        // The value is stored even if it is not in data. In that case the wheel shows index 0
        // while selectedValue keeps the unmatched value until the wheel moves.
        selectedValue = value
        val position = getSelectPosition(data, value)
        adapter.currentIndex = position
        wheelView.currentItem = position
    }

    override fun onClick(v: View) {
        // The dialog is dismissed before checking which button was tapped, so cancel only closes
        // it.
        dismiss()
        if(v == sure){
            this.listener?.selected(selectedValue.nonNull())
        }
    }
    private fun getSelectPosition(dataArray:Array<String>,selectedValue:String):Int{
        if(TextUtils.isEmpty(selectedValue)){
            // An empty value selects the middle item: 12 entries give index 6.
            return dataArray.size/2

        }else{
            for (i in dataArray.indices){
                if(selectedValue == dataArray[i]){
                    return i
                }
            }
        }
        return 0
    }

    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        // The value is read from wheelView.currentItem, and newValue is not used.
        selectedValue = data[wheelView.currentItem]
        adapter.updateItems(data,wheel?.currentItem.nonNull())
    }

    override fun show() {
        super.show()
    }

    fun setVisibleItems(num:Int){
        // This overrides the 3 visible items set in init.
        wheelView.visibleItems = num
    }

    // Receives the confirmed string when sure is tapped.
    interface SelectListener{
        fun selected(constellation: String)
    }

}

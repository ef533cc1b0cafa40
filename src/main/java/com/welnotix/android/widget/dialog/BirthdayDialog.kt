/*
 * Bottom sheet for picking a birth date from three wheels (year, month and day), each backed by a
 * string adapter built in initWheelView. Changing the month rebuilds the day list from the fixed
 * daysInMonths table and keeps the chosen day inside the new range. Confirming joins the three
 * visible labels into one date string, parses it to epoch milliseconds, hands both to listener and
 * then dismisses.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.adapter.AddressSelectAdapter
import com.welnotix.android.widget.common.wheelview.WheelView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@NBSInstrumented
class BirthdayDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_birthday, -1, -2, Gravity.BOTTOM, R.style.Dialog_Standard) {

    var listener: SelectListener? = null
    /**
     * Only read while init builds the wheels, so assigning it after construction leaves the shown
     * wheels unchanged. It and the arrays below must stay declared above init, because property
     * initializers and init run in source order.
     */
    var visibleItemCount: Int = 5
    /**
     * Indexed by zero-based month, with February fixed at 28, so the day list never depends on the
     * selected year.
     */
    val daysInMonths = arrayOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
    val monthNames: Array<String> = arrayOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
    override fun needFixNavBar(): Boolean {
        return true
    }

    interface SelectListener {
        fun selected(birthdayTime: Long, birthdayString: String)
    }

    init {
        findViewById<TextView>(R.id.sure).setOnClickListener {
            // Each value is the label at the wheel's current position, such as a year ending in 年,
            // so the joined text fits the pattern parsed below.
            val year =
                (findViewById<WheelView>(R.id.wheelYear).viewAdapter as AddressSelectAdapter<String>).getItemText(
                    findViewById<WheelView>(R.id.wheelYear).currentItem
                )
            val month =
                (findViewById<WheelView>(R.id.wheelMonth).viewAdapter as AddressSelectAdapter<String>).getItemText(
                    findViewById<WheelView>(R.id.wheelMonth).currentItem
                )
            val day =
                (findViewById<WheelView>(R.id.wheelDay).viewAdapter as AddressSelectAdapter<String>).getItemText(
                    findViewById<WheelView>(R.id.wheelDay).currentItem
                )
            val birtyString = "$year$month$day"
            // The default time zone applies, so the result is local midnight of the chosen day in
            // epoch milliseconds.
            val time = SimpleDateFormat(
                "yyyy年MM月dd日",
                Locale.getDefault()
            ).parse(birtyString)!!.time
            listener?.selected(time, birtyString)
            dismiss()
        }

        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        initWheelView(findViewById(R.id.wheelYear), initYear())
        initWheelView(findViewById(R.id.wheelMonth), monthNames)
        initWheelView(findViewById(R.id.wheelDay), initMounthDay(0))
        //月份改变时对应日期也改变
        findViewById<WheelView>(R.id.wheelMonth).addChangingListener { wheel, oldValue, newValue ->
            (findViewById<WheelView>(R.id.wheelDay).viewAdapter as AddressSelectAdapter<String>).run {
                val data = initMounthDay(newValue)
                val index = findViewById<WheelView>(R.id.wheelDay).currentItem
                // The old day position is kept unless the new month is shorter: day index 30 (31日)
                // moving to month index 3 (30 days) becomes 29.
                updateItems(
                    data,
                    if (index >= data.size) data.size - 1 else index
                )
            }
        }

    }

    // 1970 up to 18 years before the current year
    fun initYear(): Array<String> {
        // Years run from 1970 to 18 years before now, each with 年 appended; if that bound fell
        // below 1970, the list would be empty.
        val curYear = Calendar.getInstance().get(Calendar.YEAR) - 18
        return (1970..curYear).toList().map { it.toString() + "年" }.toTypedArray()
    }

    fun initMounthDay(mounth: Int): Array<String> {
        // mounth must be 0 to 11 or the lookup throws; the result holds 28 to 31 labels starting
        // at 1日.
        var months = daysInMonths[mounth]
        return mutableListOf<String>().let { list ->
            for (i in 1..months) {
                list.add(i.toString() + "日")
            }
            list.toTypedArray()
        }
    }


    fun initWheelView(
        wheelView: WheelView,
        datalist: Array<String>
    ) {
        wheelView.visibleItems = visibleItemCount
        //去掉阴影
        wheelView.setIsDrawShadow(false)
        wheelView.setDividerShow(true)
        val adapter = AddressSelectAdapter<String>(
            context, R.layout.item_address_select,
            R.id.textViewValue
        )
        adapter.items = datalist
        adapter.setTextGravity(Gravity.CENTER)
        adapter.setTextSize(14)
        wheelView.setViewAdapter(adapter)
        // Whenever a wheel moves, its own adapter is refreshed with the same items and the current
        // position. The month wheel also gets the day-rebuilding listener, which init adds after
        // this one.
        wheelView.addChangingListener { wheel, oldValue, newValue ->
            adapter.updateItems(adapter.items, wheelView.currentItem)
        }
    }
}

package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.adapter.AddressSelectAdapter
import com.welnotix.android.widget.common.wheelview.WheelView

/**
 * The province and city picker of the personal-info page: a province wheel and a city wheel that
 * follows it. Confirming hands both names to the listener, which stores them as "province-city";
 * that same text, given as currentAddress, preselects the two wheels (the first entries when it
 * names none of them).
 */
class AddressSelectDialog(
    context: Context,
    currentAddress: String?,
    private val listener: OnAddressSelectedListener?
) : BaseDialog(
    context, R.layout.dialog_address_select, ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, R.style.Dialog_Standard
) {

    interface OnAddressSelectedListener {
        fun onAddressSelectedEvent(address: String, cityCode: String)
    }

    private val provinces: Array<String> = getContext().resources.getStringArray(R.array.address_provinces)

    /** The cities of provinces[i], from the comma-separated i-th entry of address_cities. */
    private val cities: List<Array<String>> =
        getContext().resources.getStringArray(R.array.address_cities).map { it.split(",").toTypedArray() }

    private val provinceWheel: WheelView = findViewById(R.id.wheelProvince)
    private val cityWheel: WheelView = findViewById(R.id.wheelCity)

    override fun needFixNavBar(): Boolean {
        return true
    }

    init {
        val parts = currentAddress?.split("-")
        val provinceIndex = provinces.indexOf(parts?.getOrNull(0)).coerceAtLeast(0)
        val cityIndex = cities[provinceIndex].indexOf(parts?.getOrNull(1)).coerceAtLeast(0)
        val provinceAdapter = initWheelView(provinceWheel, provinces, provinceIndex)
        val cityAdapter = initWheelView(cityWheel, cities[provinceIndex], cityIndex)
        // A new province shows its own cities, from the first one.
        provinceWheel.addChangingListener { _, _, newValue ->
            provinceAdapter.updateItems(provinces, newValue)
            cityAdapter.updateItems(cities[newValue], 0)
            cityWheel.currentItem = 0
        }
        cityWheel.addChangingListener { _, _, newValue ->
            cityAdapter.updateItems(cityAdapter.items, newValue)
        }
        findViewById<TextView>(R.id.sure).setOnClickListener {
            val province = provinceWheel.currentItem
            listener?.onAddressSelectedEvent(provinces[province], cities[province][cityWheel.currentItem])
            dismiss()
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun initWheelView(
        wheelView: WheelView,
        items: Array<String>,
        current: Int
    ): AddressSelectAdapter<String> {
        wheelView.visibleItems = 5
        wheelView.setIsDrawShadow(false)
        wheelView.setDividerShow(true)
        val adapter = AddressSelectAdapter<String>(context, R.layout.item_address_select, R.id.textViewValue)
        adapter.items = items
        adapter.currentIndex = current
        adapter.setTextGravity(Gravity.CENTER)
        adapter.setTextSize(14)
        wheelView.setViewAdapter(adapter)
        wheelView.currentItem = current
        return adapter
    }
}

package com.welnotix.android.utils

import android.app.Activity
import android.content.Context
import com.bigkoo.pickerview.OptionsPickerView
import com.welnotix.android.cloudapi.data.BankChooseInfoConfig
import com.welnotix.android.cloudapi.result.CityRoomResult
import com.welnotix.android.sdk.lib.util.PropertiesUtils

/**
 * The province and city pickers: the bank's cities for a bank card, a province and city for an
 * address, and a province among those that have rooms nearby. The provinces and their cities are
 * the ones the server's config lists for bank cards ("choose_bank_info").
 */
class CityUtils private constructor() {

    /** The configured provinces with their cities; an empty list when the config names none. */
    fun getBankCity(context: Context?): BankChooseInfoConfig {
        val config = PropertiesUtils.getBankChooseInfoConfig()
        if (config.bank_city_name == null) {
            config.bank_city_name = ArrayList()
        }
        return config
    }

    /**
     * A province and then one of its cities; onPicked gets "province city" (the province alone
     * where the city has the province's name or none).
     */
    fun showCityPickDialog(activity: Activity, onPicked: (String) -> Unit) {
        val provinces = getBankCity(activity).bank_city_name
        if (provinces.isEmpty()) {
            return
        }
        val cities = provinces.map { it.citys }
        val picker = OptionsPickerView.Builder(activity, OptionsPickerView.OnOptionsSelectListener { option1, option2, _, _ ->
            val province = provinces[option1]
            val city = province.citys.getOrNull(option2)?.name
            onPicked(if (city.isNullOrEmpty() || city == province.name) province.name ?: "" else "${province.name} $city")
        }).setTitleText("城市选择").build()
        picker.setPicker(provinces, cities)
        picker.show()
    }

    /** One of the provinces the nearby-rooms list offers; onPicked gets its name. */
    fun getLbsCity(activity: Activity?, cities: List<CityRoomResult.City>?, onPicked: (String) -> Unit) {
        val names = cities?.mapNotNull { it.id }?.filter { it.isNotEmpty() }
        if (activity == null || names.isNullOrEmpty()) {
            return
        }
        val picker = OptionsPickerView.Builder(activity, OptionsPickerView.OnOptionsSelectListener { option1, _, _, _ ->
            onPicked(names[option1])
        }).setTitleText("选择省份").build()
        picker.setPicker(names)
        picker.show()
    }

    companion object {
        private val utils by lazy { CityUtils() }

        @JvmStatic
        fun getInstance(): CityUtils = utils
    }
}

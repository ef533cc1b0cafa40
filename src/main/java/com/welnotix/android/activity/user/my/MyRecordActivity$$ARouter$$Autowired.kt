/*
 * Copies launch extras into a MyRecordActivity when ARouter injects it. extentions is read only if
 * extras exist, keeping its current value when the bundle or key is absent; couponNum comes from
 * the int extra "couponNum", defaulting to the field's current value.
 */
package com.welnotix.android.activity.user.my

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyRecordActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyRecordActivity
        substitute.extentions = if (null == substitute.intent.extras) substitute.extentions else
            substitute.intent.extras!!.getString("extentions", substitute.extentions)
        substitute.couponNum = substitute.intent.getIntExtra("couponNum", substitute.couponNum)
    }
}

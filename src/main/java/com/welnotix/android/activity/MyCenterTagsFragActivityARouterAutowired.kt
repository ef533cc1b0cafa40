/*
 * Fills the activity's mode field for ARouter injection by reading the "mode" int extra from its
 * intent.
 */
package com.welnotix.android.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyCenterTagsFragActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance()
                .navigation(SerializationService::class.java)
        // The target must be a MyCenterTagsFragActivity, or this cast throws ClassCastException.
        val substitute = target as MyCenterTagsFragActivity
        // The field's current value is the fallback, so a missing extra leaves mode at 0.
        substitute.mode = substitute.intent.getIntExtra("mode", substitute.mode)
    }
}

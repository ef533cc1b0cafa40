/*
 * Describes three payment channels: bankCard is built once with fixed text, while weChat and
 * aliPay are created on first read.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

class PayItemDescConfig : Serializable {
    val WECHAT = "weChat"

    val ALIPAY = "aliPay"

    val BANKCARD = "bankCard"

    var first_check_item = WECHAT

    val bankCard: PayDesc by lazy {
        PayDesc().apply {
            payType = BANKCARD
            item_desc = "支持储蓄卡、信用卡、无需开通网银"
        }
    }

    var weChat: PayDesc? = null
        get() {
            if (field == null) {
                field = PayDesc()
            }
            field!!.payType = WECHAT
            return field
        }

    var aliPay : PayDesc ? = null
        get() {
            if (field == null) {
                field = PayDesc()
            }
            field!!.payType = ALIPAY
            return field
        }

    /**
     * Being inner, each PayDesc references its enclosing config, which supplies the WECHAT default
     * for payType.
     */
    inner class PayDesc : Serializable {
        /**
         * 支付方式
         */
        var payType = WECHAT//: weChat，aliPay，bankCard

        /**
         * 支付方式图标边上描述
         */
        var icon_text = ""

        /**
         * 描述
         */
        var item_desc = ""

        /**
         * 完整版描述
         */
        var whole_desc = ""
    }

}

/*
 * Shows a confirmation dialog for exchanging one of two card kinds, selected by dialogType. On
 * creation it fetches the card price list, keeps the entry whose type string matches dialogType,
 * and fills in the price, name and picture. The exchange button then posts that entry's type back
 * to the server.
 */
package com.welnotix.android.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.CardItem
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.dialog.BaseDialog

class ExchangeCardDialog(context: Context, layoutResID: Int = R.layout.layout_exchange_card_dialog) :
    BaseDialog(context, layoutResID, -1, -1) {

    /**
     * This is read inside the price callback, so set it before that response arrives. Any other
     * value matches no item and shows the rename picture.
     */
    var dialogType = CARD_TYPE_NAME
    private var cardInfo: CardItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getPriceInfo()

        findViewById<TextView>(R.id.tvCancel).clickDelay {
            dismiss()
        }

        findViewById<TextView>(R.id.tvExchange).clickDelay {
            changeCard()
        }
    }

    private fun getPriceInfo() {

        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).getCardPrice().enqueue(
            {
                // Each matching item overwrites cardInfo, so if there are duplicates the last one
                // wins. A null response or list leaves it unchanged.
                it?.data?.items?.forEach {
                    if (it.type == CARD_TYPE_NAME_TYPE) {
                        if (dialogType == CARD_TYPE_NAME) {
                            cardInfo = it
                        }
                    } else if (it.type == CARD_TYPE_BOARDCAST_TYPE && dialogType == CARD_TYPE_BOARDCAST) {
                        cardInfo = it
                    }
                }

                cardInfo?.let {
                    findViewById<TextView>(R.id.tvPrice)?.text = "${it.price}喵币"
                    findViewById<TextView>(R.id.tvName)?.text = "${it.name}"
                }

                // The picture is chosen from dialogType alone, so it is set even when no item
                // matched.
                if (dialogType == CARD_TYPE_BOARDCAST) {
                    findViewById<ImageView>(R.id.imPic).loadRes(R.drawable.icon_bocard_card)
                } else {
                    findViewById<ImageView>(R.id.imPic).loadRes(R.drawable.icon_change_name)
                }

            },{
                it?.errorMsg?.let { msg -> toast(msg) }
            }
        )
    }

    private fun changeCard() {
        // Ignores the tap until a card is loaded, and sends the card's server type string rather
        // than dialogType.
        cardInfo?.let {
            RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(),
                ApiV1SerVice::class.java
            ).exchangeCard(it.type).enqueue(
                {
                    dismiss()
                },{
                    // Toasts the server message or a fixed fallback, then closes the dialog either
                    // way.
                    toast(it?.errorMsg ?: "兑换失败")
                    dismiss()
                }
            )
        }
    }

    companion object {
        const val CARD_TYPE_NAME = 0
        const val CARD_TYPE_BOARDCAST = 1
        const val CARD_TYPE_BOARDCAST_TYPE = "horn"
        const val CARD_TYPE_NAME_TYPE = "renaming_card"
    }
}

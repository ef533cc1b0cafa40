/*
 * Displays StarRecommendMessage items in a RongCloud IMKit conversation, bound to that type by
 * @ProviderTag. bindView fills the card image, the title and a month-day label. It also reports a
 * "read" for recommendId through readStarRecommend each time a row is bound. A tap opens link on
 * the banner route via ARouter and reports a "view" the same way. Both reports are enqueued with
 * an empty lambda.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.rongcloud.message.StarRecommendMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * Des 单个明星推荐消息类型
 */
@ProviderTag(messageContent = StarRecommendMessage::class)
class StarRecommendItemProvider : IContainerItemProvider.MessageProvider<StarRecommendMessage>() {
    var TAG: String = StarRecommendItemProvider::class.java.simpleName

    inner class ViewHolder(var itemView: View)

    override fun onItemClick(p0: View?, p1: Int, p2: StarRecommendMessage?, p3: UIMessage?) {
        /**
         * The Intent only carries the extras bundle handed to ARouter; a missing link becomes an
         * empty click_url, and show_action_bar is false.
         */
        val intent = Intent()
        intent.putExtra("click_url", p2?.link?:"")
        intent.putExtra("show_action_bar", false)
        ARouter.getInstance().build("/meme/BannerActivity").with(intent.extras).navigation()

        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .readStarRecommend("view",p2?.recommendId?:"")
            .enqueue({  })
        LogUtils.d(TAG,"点击查看主播推荐")

    }

    override fun getContentSummary(p0: StarRecommendMessage?): Spannable {
        return SpannableString("新晋主播推荐")
    }

    override fun newView(p0: Context?, p1: ViewGroup?): View {
        var itemView = LayoutInflater.from(p0).inflate(R.layout.meme_star_recommend_item, null)
        itemView.tag = ViewHolder(itemView)
        return itemView
    }

    override fun bindView(p0: View?, p1: Int, p2: StarRecommendMessage?, p3: UIMessage?) {
        p0?.let { view ->
            val viewHolder = view.tag as ViewHolder
            viewHolder.itemView.let{ itemView->
                itemView.findViewById<RoundImageView>(R.id.imCard).loadUrl(p2?.img)
                itemView.findViewById<TextView>(R.id.tvDesc).text = p2?.title
                var dateStr=p2?.time?:""
                // For a time shaped like "yyyy-MM-dd HH:mm", splitting on '-' gives three parts,
                // and splitting the third on a space gives the day, so tvDate becomes month + 月 +
                // day + 日. With fewer than three parts tvDate is not set, so a reused row keeps
                // its previous text.
                var dateArray=dateStr.split("-")
                if(dateArray.isNotEmpty()&&dateArray.size>2){
                    val dateDetailArray=dateArray[2].split(" ")
                    if(dateDetailArray.isNotEmpty()){
                        itemView.findViewById<TextView>(R.id.tvDate).text = "${dateArray[1]}月${dateDetailArray[0]}日"
                    }
                }
                for (data in dateArray){
                    LogUtils.d(TAG,"data $data")
                }
                // This request runs on every bind, so a row bound again reports again.
                RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                    .readStarRecommend("read",p2?.recommendId?:"")
                    .enqueue({  })
                LogUtils.d(TAG,"浏览主播推荐")
            }
        }
    }
}

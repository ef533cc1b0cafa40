/*
 * A click on an activity link in chat records a tracking event carrying the URL, then opens
 * /meme/BannerActivity through ARouter with that URL as click_url and a fixed title.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 聊天区打开活动链接<br/>
 */
@NBSInstrumented
public class PublicityInfoClickSpan extends ClickableSpan {

    private String mGotoUrl;

    /**
     * The URL is stored as given; nothing here checks it for null or empty.
     */
    public PublicityInfoClickSpan(String url){
        mGotoUrl = url;
    }

    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget);
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(widget, "A087b011", mGotoUrl);
        ARouter.getInstance().build("/meme/BannerActivity").withString("click_url", mGotoUrl).withString("title", "么么活动").navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        NBSActionInstrumentation.onClickEventExit();
    }
}

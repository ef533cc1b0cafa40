package com.welnotix.android.widget.live.chat.spannable_event;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.router.service.HandleMessageService;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.utils.TypefaceUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class ClickSpan extends ClickableSpan {

    /**
     * Shadow color 0 means no color was given and is drawn as white.
     */
    private int mColor;
    private int mShadowColor;
    /** The user the name stands for; with mEnabled a click opens that user's page. */
    private ChatUserInfo mUserInfo;
    private boolean mEnabled;

    public ClickSpan(int color) {
        this.mColor = color;
    }

    public ClickSpan(int color, int shadowColor) {
        this.mColor = color;
        this.mShadowColor = shadowColor;
    }

    /** A user's name in a chat line: when enabled, a click opens that user's page. */
    public ClickSpan(int color, ChatUserInfo userInfo, boolean enabled) {
        this(color);
        this.mUserInfo = userInfo;
        this.mEnabled = enabled;
    }

    @Override
    public void onClick(View widget) {
        // Without a user the click only reports tracking; subclasses such as LoginSpan add the action.
        NBSActionInstrumentation.onClickEventEnter(widget);
        HandleMessageService service = RouterServiceManager.getHandleMessageService();
        if (mEnabled && mUserInfo != null && service != null && widget.getContext() != null) {
            service.jump2UserPage(widget.getContext(), mUserInfo.getId(), mUserInfo);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setTypeface(TypefaceUtils.FeedTypeface);
        // Radius 10 with a 1 px offset in both directions. Since 0 maps to white, a fully
        // transparent shadow cannot be chosen.
        ds.setShadowLayer(10.0f, 1.0f, 1.0f, mShadowColor == 0 ? Color.WHITE : mShadowColor);
    }
}

/*
 * A captcha input row: a weighted text field followed by an image that reloads the code when
 * tapped. updateAuthCode fetches a picture and key asynchronously, storing the key in mAuthKey
 * only on success. Callers read getAuthKey and getInputAuthCode to submit, and gate submission
 * with checkAuthInput. The view's visibility doubles as the needs-verification flag, so hiding it
 * makes checkAuthInput always pass.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.AuthCodeResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.common.ClearEditText;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 第一个控件为输入框 第二个控件为imageview
 */

public class AuthLayout extends LinearLayout {

    private static final int DRAWABLE_PADDING = 8;

    private ClearEditText mAuthCodeEditText;
    private ImageView mAuthCodeImageView;
    /**
     * Null until a fetch succeeds; checkAuthInput treats an empty key as a failed fetch.
     */
    private String mAuthKey;

    /**
     * Tapping the image requests a fresh code; the instrumentation calls bracket the handler.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            updateAuthCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public AuthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // The same dimension is used as the image's minimum width, so the image is at least as
        // wide as the row is tall.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.widget_min_height));
        mAuthCodeEditText = new ClearEditText(context);
        mAuthCodeEditText.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the field take all the space the image leaves after
        // wrapping its content.
        LinearLayout.LayoutParams editTextLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        editTextLayoutParams.weight = 1;
        mAuthCodeEditText.setLayoutParams(editTextLayoutParams);
        mAuthCodeEditText.setHint("请输入验证码");
        mAuthCodeEditText.setHintTextColor(context.getResources().getColor(R.color.disabled_black_text_color));
        mAuthCodeEditText.setTextSize(14);

        mAuthCodeImageView = new ImageView(context);
        mAuthCodeImageView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.widget_min_height));
        LinearLayout.LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mAuthCodeImageView.setLayoutParams(imageViewLayoutParams);
        mAuthCodeImageView.setOnClickListener(mClickListener);
        setGravity(Gravity.CENTER_VERTICAL);

        // Order matters: the field comes first and the image second, as the class comment
        // describes.
        addView(mAuthCodeEditText);
        addView(mAuthCodeImageView);
    }

    /**
     * 更新验证码图片
     */
    public void updateAuthCode() {
        PublicAPI.requestAuthCode().execute(new RequestCallback<AuthCodeResult>() {
            @Override
            public void onRequestSuccess(AuthCodeResult result) {
                // The picture and the key come from the same response, so the stored key matches
                // the image being shown.
                ImageUtils.requestImageWithoutCache(mAuthCodeImageView, result.getData().getAuthPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE, 0);
                mAuthKey = result.getData().getAuthKey();
            }

            @Override
            public void onRequestFailure(AuthCodeResult result) {

            }
        });

    }

    /**
     * 返回AuthKey
     *
     * @return AuthKey
     */
    public String getAuthKey() {
        return mAuthKey;
    }

    /**
     * 返回用户输入的验证码
     *
     * @return AuthCode
     */
    public String getInputAuthCode() {
        return mAuthCodeEditText.getText().toString();
    }

    /**
     * 验证用户输入的验证码是否合法
     *
     * @return 是否合法
     */
    public boolean checkAuthInput() {
        // Hidden or gone means no verification is required, so the method returns true without
        // checks.
        if (getVisibility() == VISIBLE) {

            // The key is checked before the input, so a failed image load is reported ahead of an
            // empty field; each failure shows a toast and returns false.
            if (StringUtils.isEmpty(mAuthKey)) {
                PromptUtils.showToast("获取验证码失败，点击图片刷新！");
                return false;
            }

            if (StringUtils.isEmpty(getInputAuthCode())) {
                PromptUtils.showToast("请输入验证码！");
                return false;
            }
        }
        return true;
    }

    /**
     * 是否需要验证
     *
     * @return 是否需要
     */
    public boolean isNeedAuth() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 设置是否需要验证
     */
    public void setNeedAuth(boolean isNeedAuth) {
        // GONE rather than INVISIBLE also frees the row's layout space.
        setVisibility(isNeedAuth ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return this.mAuthCodeEditText;
    }
}

/*
 * Shows a World Cup promotion badge in the live room when PropertiesUtils reports the feature
 * open, and hides itself otherwise. After inflation it asks WorldCupApi for the user's jersey gift
 * status and moves the take_clothes label through three states: hidden, clickable, or shown as
 * already claimed. The view is its own click listener. Tapping the background fetches info for the
 * current room and shows it in a dialog. Tapping the label requests the gift, shows the returned
 * values in a dialog and switches the label to the claimed state. Both dialogs appear only while
 * the hosting MobileLiveActivity is not finishing.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.WorldCupApi;
import com.welnotix.android.cloudapi.result.WorldCupGiftStatusResult;
import com.welnotix.android.cloudapi.result.WorldCupRoomInfoResult;
import com.welnotix.android.cloudapi.result.WorldCupTakeGiftResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.widget.dialog.TakenClothesDlg;
import com.welnotix.android.widget.dialog.WorldCupRoomInfoDlg;

public class WorldcupView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private ImageView worldBg;
    private TextView takeClothes;

    public WorldcupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates the layout into this RelativeLayout itself, so world_bg and take_clothes become
        // children that setupView can find with findViewById.
        View.inflate(context, R.layout.mobile_live_worldcup_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child wiring and the first status request wait until inflation from XML has finished,
        // when the children exist.
        setupView();
    }

    public void setupView() {
        if (PropertiesUtils.isWorldCupOpen()) {
            worldBg = (ImageView) findViewById(R.id.world_bg);
            takeClothes = (TextView) findViewById(R.id.take_clothes);
            // The label stays hidden until the gift-status reply picks a state, so a slow or
            // failed request leaves nothing to tap.
            takeClothes.setVisibility(GONE);
            setVisibility(VISIBLE);
            // Only the background gets a listener here; the label gets one only when the status
            // reply is 1.
            worldBg.setOnClickListener(this);
            getWorldCupGiftStatus();
        } else {
            // On this path worldBg and takeClothes stay null and no request is made, so every
            // other method relies on setupView having taken the open branch.
            setVisibility(GONE);
        }
    }

    private void getWorldCupGiftStatus() {
        // The reply arrives through RequestCallback and is cast to WorldCupGiftStatusResult before
        // handling.
        WorldCupApi.getGiftStatus(UserUtils.getAccessToken()).execute(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                handleGiftStatus((WorldCupGiftStatusResult) result);
            }

            public void handleGiftStatus(WorldCupGiftStatusResult result) {
                if (result != null) {
                    // Status 0 hides the label, 1 shows it with the active background and makes it
                    // clickable, and 2 shows the claimed state. Any other value leaves the label
                    // as it was.
                    switch (result.getStatus()) {
                        case 0:
                            takeClothes.setVisibility(GONE);
                            break;
                        case 1:
                            takeClothes.setVisibility(VISIBLE);
                            takeClothes.setText("领取球衣");
                            takeClothes.setBackgroundResource(R.drawable.wordcup_txt_bg);
                            // The listener is the outer view, so a tap reaches onClick with the
                            // take_clothes id and calls takeGift.
                            takeClothes.setOnClickListener(WorldcupView.this);
                            break;
                        case 2:
                            setTakeClothesClaimed();
                            break;
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleGiftStatusFailure((WorldCupGiftStatusResult) result);
            }

            public void handleGiftStatusFailure(WorldCupGiftStatusResult result) {
                // A failed status request hides the label, so no claim can be started.
                takeClothes.setVisibility(GONE);
            }
        });
    }

    /**
     * Used both for status 2 and after a successful claim. It sets the disabled background and the
     * claimed text, and clears the listener so repeated taps send no further requests.
     */
    private void setTakeClothesClaimed() {
        takeClothes.setVisibility(VISIBLE);
        takeClothes.setBackgroundResource(R.drawable.wordcup_txt_bg_disable);
        takeClothes.setText("已领取");
        takeClothes.setOnClickListener(null);
    }

    private void takeGift() {
        WorldCupApi.takeFreeGift(UserUtils.getAccessToken()).execute(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                handleTakeGift((WorldCupTakeGiftResult) result);
            }

            public void handleTakeGift(WorldCupTakeGiftResult result) {
                if (result != null) {
                    // The days, qiuyi and bashi values from the reply go straight into the dialog.
                    // The label switches to claimed even when the dialog is skipped because the
                    // activity is finishing.
                    showTakenClothesDialog(result.getDays(), result.getQiuyi(), result.getBashi());
                    setTakeClothesClaimed();
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleTakeGiftFailure((WorldCupTakeGiftResult) result);
            }

            public void handleTakeGiftFailure(WorldCupTakeGiftResult result) {
                // The server message is preferred; when it is null or empty, the fixed fallback
                // text is shown instead.
                if (!TextUtils.isEmpty(result.getMessage())) {
                    PromptUtils.showToast(result.getMessage());
                } else {
                    PromptUtils.showToast("领取失败！");
                }
            }
        });
    }

    private void getWorldCupRoomInfo() {
        // Room info is keyed by the current room id from LiveCommonData, not by the user's token.
        WorldCupApi.getRoomInfo(LiveCommonData.getRoomId()).execute(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                handleRoomInfo((WorldCupRoomInfoResult) result);
            }

            public void handleRoomInfo(WorldCupRoomInfoResult result) {
                if (result != null) {
                    showRoomInfoDialog(result);
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleRoomInfoFailure((WorldCupRoomInfoResult) result);
            }

            public void handleRoomInfoFailure(WorldCupRoomInfoResult result) {
                if (!TextUtils.isEmpty(result.getMessage())) {
                    PromptUtils.showToast(result.getMessage());
                } else {
                    PromptUtils.showToast("获取活动信息失败！");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, because the background and the label share this one listener.
        switch (v.getId()) {
            case R.id.world_bg:
                getWorldCupRoomInfo();
                break;
            case R.id.take_clothes:
                takeGift();
                break;
        }
    }

    private void showTakenClothesDialog(int days, int qiuyi, int bashi) {
        // The context is cast to MobileLiveActivity, so this view must be hosted by that activity.
        // No dialog is shown on an activity that is already finishing.
        if (getContext() != null && !((MobileLiveActivity) getContext()).isFinishing()) {
            TakenClothesDlg dialog = new TakenClothesDlg(getContext(), days, qiuyi, bashi);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    private void showRoomInfoDialog(WorldCupRoomInfoResult roomInfo) {
        if (getContext() != null && !((MobileLiveActivity) getContext()).isFinishing()) {
            WorldCupRoomInfoDlg dialog = new WorldCupRoomInfoDlg(getContext(), roomInfo);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}

/*
 * Shows a level-up dialog for a logged-in user, in one of two looks chosen by the flag from
 * userTypeInfo.g(): a star look with a follow button, or a second look with an unlock hint. Either
 * way it fills the before and after level views. Clicks go through onClick, which dismisses,
 * shares, or runs the follow path. Following sends ADD_FAV_STAR through CommandCenter, and the
 * reply arrives in onAddFavStarSuccess or onDelFavStarSuccess, which are registered by name while
 * the dialog is attached and unregistered on detach. isStar is fixed in the constructor and later
 * decides what share() puts into the share payload; onComplete closes the dialog after sharing
 * unless the result code is 2.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.config.Enums;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.live.chat.UserTypeInfo;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.welnotix.android.wxapi.api.ApiCallback;
import com.welnotix.android.wxapi.dialog.ShareSelectDialog;

public class ShowUpgradeDialog extends BaseDialog implements View.OnClickListener, ApiCallback {
    private Context appContext;
    private RoundImageView userHeadView;
    private TextView beforeLevelView ;
    private TextView afterLevelView;
    private TextView hintView;
    private ImageButton shareButton;
    private ImageButton attentionButton;
    private ImageView titleBgView;
    /**
     * Set only in the constructor when userTypeInfo is non-null; if it stays false, share() uses
     * the non-star cover, id, title and type.
     */
    private boolean isStar = false;

    public ShowUpgradeDialog(Activity context, UserTypeInfo userTypeInfo) {
        super(context, R.layout.show_upgrade_dialog, -1, -1);
        this.setCanceledOnTouchOutside(true);
        // The application context is used for the login dialog in onClick and for string lookups
        // in updateAttentionButton.
        appContext = context.getApplicationContext();
        // Views are looked up and bound only when already logged in; otherwise every view field
        // stays null and no click listener is attached, so the dialog shows just the bare layout.
        if(UserUtils.isAlreadyLogin()) {
            initViews();
            if (null != userTypeInfo) {
                ImageUtils.requestImage(userHeadView, userTypeInfo.k(), 40, 40, R.drawable.default_user_bg);
                isStar = userTypeInfo.g();
                // One params object is shared by both level views: the star look sets a 25dp
                // square, while the other look keeps WRAP_CONTENT width and sets only a 14dp
                // height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if(isStar) {
                    findViewById(R.id.attention_layout).setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                    titleBgView.setImageResource(R.drawable.show_upgrade_star_title_bg);
                    shareButton.setBackgroundResource(R.drawable.selector_show_upgrade_star_right_btn);
                    LevelSpanUtils.b(getContext(), beforeLevelView, (int) userTypeInfo.e(), DisplayUtils.dp2px(14), 10);
                    LevelSpanUtils.b(getContext(), afterLevelView, (int) userTypeInfo.d(), DisplayUtils.dp2px(14), 10);
                    // An already followed star gets the followed drawable; any other star gets the
                    // selectable follow drawable.
                    if(FollowedStarUtils.a(LiveCommonData.D())) {
                        attentionButton.setBackgroundResource(R.drawable.img_show_upgrade_left_attention);
                        attentionButton.setOnClickListener(null);
                    } else  {
                        attentionButton.setBackgroundResource(R.drawable.selector_show_upgrade_left_btn);
                        attentionButton.setOnClickListener(this);
                    }
                    layoutParams.width = DisplayUtils.dp2px(25);
                    layoutParams.height = DisplayUtils.dp2px(25);
                } else {
                    layoutParams.height = DisplayUtils.dp2px(14);
                    // The before view shows the level just below the current one, e.g. a current
                    // level of 5 draws 4 in the before view and 5 in the after view.
                    int currLevel = (int) userTypeInfo.f();
                    findViewById(R.id.attention_layout).setVisibility(View.GONE);
                    titleBgView.setImageResource(R.drawable.show_upgrade_title_bg);
                    shareButton.setBackgroundResource(R.drawable.selector_show_upgrade_right_btn);
                    LevelSpanUtils.a(getContext(), beforeLevelView, currLevel - 1, DisplayUtils.dp2px(14), 10);
                    LevelSpanUtils.a(getContext(), afterLevelView, currLevel, DisplayUtils.dp2px(14), 10);
                    showUnlockHint(currLevel);
                }
                beforeLevelView.setLayoutParams(layoutParams);
                afterLevelView.setLayoutParams(layoutParams);
                shareButton.setOnClickListener(this);
                attentionButton.setOnClickListener(this);
            }
        }

    }

    private void initViews() {
        findViewById(R.id.show_upgrde_layou).setOnClickListener(this);
        userHeadView = (RoundImageView) findViewById(R.id.show_upgrade_user_head);
        beforeLevelView = (TextView) findViewById(R.id.upgrade_before_level);
        afterLevelView = (TextView) findViewById(R.id.upgrade_after_level);
        hintView = (TextView) findViewById(R.id.show_upgrade_hint);
        shareButton = (ImageButton) findViewById(R.id.show_upgrade_share_button);
        attentionButton = (ImageButton) findViewById(R.id.show_upgrade_attention_button);
        titleBgView = (ImageView) findViewById(R.id.show_upgrade_title_bg);
    }

    /**
     * Scans LevelAuthority for the first entry whose a() equals currLevel and shows its b() after
     * a fixed label prefix; if no entry matches, the hint keeps the visibility and text from the
     * layout.
     */
    private void showUnlockHint(final int currLevel) {
        for(Enums.LevelAuthority levelAuthority : Enums.LevelAuthority.values()) {
            if(levelAuthority.a() == currLevel) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("解锁功能："+levelAuthority.b());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Login is checked again at click time for share and follow, because the session may have
        // changed after the dialog was built.
        int id = v.getId();
        switch (id) {
            case R.id.show_upgrde_layou:
                dismiss();
                break;
            case R.id.show_upgrade_share_button:
                if(UserUtils.isAlreadyLogin()) {
                    share();
                } else {
                    LoginUtils.showDifferentLoginDialog(appContext, DialogString.getLoginTip());
                }
                break;
            case R.id.show_upgrade_attention_button:
                if(UserUtils.isAlreadyLogin()) {
                    if(FollowedStarUtils.a(LiveCommonData.D())) {
                        // For an already followed star, the click hands off to
                        // RemoveFavoriteRoomDialog with the ids from LiveCommonData; the button
                        // state then changes only through onDelFavStarSuccess.
                        RemoveFavoriteRoomDialog.a(getContext(), LiveCommonData.E(), LiveCommonData.D(), RoomType.STAR);
                    } else {
                        // The button stays unclickable until onAddFavStarSuccess re-enables it for
                        // the matching star; if that event never arrives, it stays disabled for
                        // the life of the dialog.
                        attentionButton.setClickable(false);
                        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(), LiveCommonData.D(), LiveCommonData.E(), LiveCommonData.H(), LiveCommonData.y(), LiveCommonData.C(),
                                LiveCommonData.w(), LiveCommonData.z(),new Finance()));
                    }
                } else {
                    LoginUtils.showDifferentLoginDialog(appContext, DialogString.getLoginTip());
                }
                break;
        }
    }

    private void share() {
        ShareInfoResult result = new ShareInfoResult();
        // The star look uses LiveCommonData.y() as the cover; the other look uses a fixed image
        // address for both cover fields.
        String liveCover = isStar ? LiveCommonData.y() : "http://img.example/43/3/1447406168171.jpg";

        result.c(liveCover);
        result.d(liveCover);
        result.a(isStar ? LiveCommonData.x() : 0);
        result.f(isStar ? LiveCommonData.v() : UserUtils.g().getData().getNickName());
        result.b((long) LiveCommonData.B());
        result.a(isStar ? 0 : 4);
        result.b(ImageUtils.a(LiveCommonData.y(), null));
        // The share dialog is hosted on the activity returned by ActivityManager.a().b() and gets
        // this dialog as its callback, so the outcome comes back through onComplete.
        new ShareSelectDialog(ActivityManager.a().b(), result, 0, this).show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handlers are bound by method-name strings, so onAddFavStarSuccess and
        // onDelFavStarSuccess must keep these exact names.
        CommandMapBuilder.from(this)
                .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess").register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    public void onAddFavStarSuccess(final Long starId) {
        // Events for other stars are ignored by comparing against LiveCommonData.x(); starId is
        // unboxed here, so a null id would throw.
        if (LiveCommonData.x() == starId) {
            attentionButton.setClickable(true);
            updateAttentionButton(true);
        }
    }

    public void onDelFavStarSuccess(final Long starId) {
        if (LiveCommonData.x() == starId) {
            attentionButton.setClickable(true);
            updateAttentionButton(false);
        }
    }

    private void updateAttentionButton(boolean isFocus) {
        if (isFocus) {
            // The toast text is the space string repeated seven times (1, doubled to 2, tripled to
            // 6, plus one more) followed by the follow-success message.
            String space = appContext.getString(R.string.space);
            String message = space;
            message = message + message;
            String str = message+message+message;
            str = str+space+appContext.getString(R.string.focus_star_success);
            PromptUtils.showToast(str);
        }
        attentionButton.setBackgroundResource(isFocus ? R.drawable.img_show_upgrade_left_attention : R.drawable.selector_show_upgrade_left_btn);
    }

    @Override
    public void onComplete(final ShareResult arg) {
        if(arg != null) {
            // Only result code 2 leaves the dialog open; codes 0, 1, any other code, and a null
            // result all dismiss it.
            switch (arg.a()) {
                case 0:
                    dismiss();
                    break;
                case 1:
                    dismiss();
                    break;
                case 2:
                    break;
                default:
                    dismiss();
            }
        } else {
            dismiss();
        }
    }
}

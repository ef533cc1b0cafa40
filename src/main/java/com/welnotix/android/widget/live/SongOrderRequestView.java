/*
 * Lets a viewer request a song in a live room, showing the coin balance, the song price, a
 * recharge action and a free-text request dialog. setData must run before any order, because
 * orderSong reads the songId, songPrice and roomPlaying it stores. Song names arrive either from
 * OrderSongDialog or as DataChangeNotification values under SONG_ORDER_REQUEST, and both routes go
 * through orderSong's checks before requestSongOrder sends the order. After a successful order a
 * REQUEST_USER_INFO command is posted, and while attached the view maps REQUEST_USER_INFO_SUCCESS
 * to onRequestUserInfoSuccess, which rewrites the balance text.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.SongOrderAPI;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;

/**
 * 歌曲点播
 */
public class SongOrderRequestView extends LinearLayout implements View.OnClickListener, OnDataChangeObserver, RefreshDelayWithoutData {

    /**
     * These hold null, 0 and false until setData is called, and then orderSong refuses with
     * room_not_play.
     */
    private String songId;
    private long songPrice;
    private boolean roomPlaying;

    private PresetSongListView presetSongList;

    public SongOrderRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        presetSongList = (PresetSongListView) findViewById(R.id.preset_song_list);

        UserInfoResult uir = UserUtils.h();
        // When there is no user info or no finance data, the balance is shown as 0 rather than
        // failing.
        long coinCount = uir != null && uir.getData().getFinance() != null
                ? uir.getData().getFinance().getCoinCount() : 0;
        ((TextView) findViewById(R.id.id_order_song_user_coin)).setText(
                getResources().getString(R.string.surplus_wealth) +
                        StringUtils.a(coinCount) +
                        getResources().getString(R.string.star_money)
        );

        findViewById(R.id.id_order_song_recharge).setOnClickListener(this);
        findViewById(R.id.id_order_song_free).setOnClickListener(this);

        // Values posted under SONG_ORDER_REQUEST arrive in onDataChanged and are treated as song
        // names.
        DataChangeNotification.getInstance().addObserver(IssueKey.SONG_ORDER_REQUEST, this, ObserverGroup.getSongOrderGroup());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The handler is named by a string, so it must stay in step with onRequestUserInfoSuccess,
        // and the map is removed again in onDetachedFromWindow.
        CommandMapBuilder.from(this)
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfoSuccess")
                .register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CommandCenter.instance().unRegisterCommandMap(this);
    }

    /**
     * Reads the balance again from UserUtils.h(), which shows 0 when finance data is null.
     */
    public void onRequestUserInfoSuccess() {
        ((TextView) findViewById(R.id.id_order_song_user_coin)).setText(
                getResources().getString(R.string.surplus_wealth) +
                        StringUtils.a(UserUtils.h().getData().getFinance() != null
                                ? UserUtils.h().getData().getFinance().getCoinCount() : 0)
        );
    }

    /**
     * The price label is redrawn at once, while the stored values only take effect on the next
     * order.
     */
    public void setData(long anchorId, long songPrice, String songId, boolean roomPlaying) {
        presetSongList.setStarId(anchorId);

        setSongPrice(songPrice);

        this.songId = songId;
        this.roomPlaying = roomPlaying;
        this.songPrice = songPrice;
    }

    @Override
    public void refreshDelayWithoutData() {
        presetSongList.refreshDelayWithoutData();
    }

    private void setSongPrice(long songPrice) {
        String strQuerySongHint = getContext().getString(R.string.query_song_hint, StringUtils.a(songPrice));
        String strPrice = getContext().getString(R.string.preset_song_price);
        String strMoney = getContext().getString(R.string.star_money);
        // The highlight starts two characters past the start of the price label and ends where the
        // currency word begins. For example, with the label at index 5 and the currency word at
        // 12, characters 7 to 11 turn red and 1.5 times larger.
        int songPriceStartIndex = strQuerySongHint.indexOf(strPrice) + 2;
        int songPriceEndIndex = strQuerySongHint.indexOf(strMoney);
        SpannableString songPriceSpan = new SpannableString(strQuerySongHint);
        songPriceSpan.setSpan(new ForegroundColorSpan(Color.RED), songPriceStartIndex, songPriceEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        songPriceSpan.setSpan(new RelativeSizeSpan(1.5f), songPriceStartIndex, songPriceEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) this.findViewById(R.id.id_query_song_hint)).setText(songPriceSpan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_order_song_recharge:
                AppUtils.b(getContext());
                break;
            case R.id.id_order_song_free:
                new OrderSongDialog(getContext()).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.SONG_ORDER_REQUEST.equals(key)) {
            // The value is cast to String, so a value of any other type throws ClassCastException
            // here.
            orderSong((String) value);
        }
    }

    class OrderSongDialog extends BaseDialog {

        public OrderSongDialog(Context context) {
            super(context, R.layout.layout_live_order_song_dialog);

            setCanceledOnTouchOutside(true);

            findViewById(R.id.id_order_song_free_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text is passed on as it is, even when empty, and any length check
                    // is left to orderSong and the server.
                    dismiss();
                    orderSong(((EditText) findViewById(R.id.id_order_song_edittext)).getText().toString());
                }
            });

            // Pressing Enter in the field takes the same path as the button: dismiss, then order.
            findViewById(R.id.id_order_song_edittext).setOnKeyListener(new InputMethodUtils.OnEnterKeyDownListener() {
                @Override
                public void a(View v) {
                    dismiss();
                    orderSong(((EditText) v).getText().toString());
                }
            });
        }
    }

    /**
     * The checks run in this order: room playing, then UserUtils.a(), then balance against price.
     * A failure on the first shows room_not_play, on the second calls AppUtils.d, and on the third
     * shows money_not_enough and calls AppUtils.b. The balance test is strict, so a balance of 100
     * for a price of 100 passes, while 99 fails.
     */
    private void orderSong(String songName) {
        if (roomPlaying) {
            if (UserUtils.a()) {
                if (UserUtils.h().getData().getFinance().getCoinCount() < songPrice) {
                    PromptUtils.a(R.string.money_not_enough);
                    AppUtils.b(this.getContext());
                } else {
                    requestSongOrder(songId, songName);
                }
            } else {
                AppUtils.d(getContext());
            }
        } else {
            PromptUtils.a(R.string.room_not_play);
        }
    }

    private void requestSongOrder(String songId, String songName) {
        // Checks UserUtils.a() again and needs StringUtils.b to return false for UserUtils.c().
        // Otherwise it falls back to AppUtils.d, just as orderSong does.
        if (UserUtils.a() && !StringUtils.b(UserUtils.c())) {
            SongOrderAPI.a(
                    UserUtils.c(),
                    songId,
                    songName).a(UserUtils.c(), new RequestCallback<BaseResult>() {

                @Override
                public void onRequestSuccess(BaseResult result) {
                    // Results that arrive after the view is no longer shown are dropped silently,
                    // so no prompt appears and the balance is not refreshed.
                    if (isShown()) {
                        PromptUtils.a(R.string.query_song_succeed);
                        // Asks for fresh user info, and the balance label changes only once
                        // REQUEST_USER_INFO_SUCCESS reaches this view.
                        CommandCenter.a().a(new Command(CommandID.REQUEST_USER_INFO));
                    }
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    if (isShown()) {
                        PromptUtils.a(R.string.query_song_failed);
                    }
                }
            });
        } else {
            AppUtils.d(this.getContext());
        }
    }

}

/*
 * Lets the user pick a co-streaming mode (timed PK or free) with its helper options, enter an
 * opponent ID, and send an invite. Entering the ID works with a dropdown of recent IDs stored in
 * UserCache. Pressing the action button starts a chain of requests: a load-star check, a user
 * lookup for the entered ID, a second load-star check for that user, and finally the invite. A
 * successful invite is tagged with the mode and helper code, then passed to OnActionListener
 * before the dialog closes. The shared `game` field and the check states decide which helper flags
 * are sent.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.cloudapi.result.LianMaiLoadStarResult;
import com.welnotix.android.cloudapi.result.LianmaiRecordsListResult;
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.popwindow.LianmaiEditRecordsMenu;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *房间内，连麦看朋友对话框
 */
@NBSInstrumented
public class LianMaiFriendDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {
    /**
     * Must be an Activity, because setDialogAttributes casts it to get the window manager. It is
     * also used to build the records dropdown.
     */
    private Context mContext;
    private int mType;
    @BindView(R.id.lianmai_mode_type_group)
    RadioGroup mLianmaiModeTypeGroup;
    @BindView(R.id.pk_mode_radio_btn)
    RadioButton mPkModeRadioBtn;
    @BindView(R.id.freedom_mode_radio_btn)
    RadioButton mFreedomModeRadioBtn;
    @BindView(R.id.remote_star_id)
    EditText mRemoteStarID;
    @BindView(R.id.lianmai_btn)
    TextView mLianmaiBtn;
    /**
     * Receives every invite result, on success or failure. While it is null, results are only
     * shown as toasts.
     */
    private OnActionListener mActionListener;

    @BindView(R.id.talk_helper_check)
    CheckedTextView mTalkHelperCheck;
    @BindView(R.id.punish_helper_check)
    CheckedTextView mPunishHelperCheck;
    @BindView(R.id.free_talk_helper_check)
    CheckedTextView mFreeTalkHelperCheck;

    @BindView(R.id.id_freedom_huati)
    TextView id_freedom_huati;
    @BindView(R.id.id_pk_huati)
    TextView id_pk_huati;
    @BindView(R.id.id_pk_chenfa)
    TextView id_pk_chenfa;


    /**
     * Mode code sent with the invite. The initial value matches the PK radio button, which
     * initView sets up as the selected layout. The radio group listener switches it between
     * "TIMING_PK" and "NONE".
     */
    private String game = "TIMING_PK";

    /**
     * The recent-ID dropdown. It stays null until showDlg runs, and the focus and text listeners
     * do nothing with it before then.
     */
    private LianmaiEditRecordsMenu mRecordsList;


    public LianMaiFriendDialog(Context context) {
        super(context, R.layout.lianmai_friend_dlg, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mContext = context;
        // Binding has to happen before initView, because initView uses the @BindView fields
        // directly.
        ButterKnife.bind(this);
        this.setCanceledOnTouchOutside(true);
        // This moves the window to the bottom at full display width, overriding the CENTER gravity
        // passed to the base constructor.
        setDialogAttributes(context);
        initView();
    }

    /**
     * Creates the dropdown only once per dialog, filled from the cached list at that moment, and
     * records the screen view each time the dialog is shown. Picking an entry writes its id into
     * the ID field, which in turn fires the text watcher.
     */
    public void showDlg() {
        if (mRecordsList == null) {
            mRecordsList = new LianmaiEditRecordsMenu(mContext);

            mRecordsList.setDataList(UserCache.INSTANCE.getLianmaiRecordsList());
            mRecordsList.setOnSelectListener(new LianmaiEditRecordsMenu.OnSelectListener() {
                @Override
                public void onSelect(long id) {
                    mRemoteStarID.setText(String.valueOf(id));
                }
            });
        }
        SensorsUtils.getInstance().reportAppViewScreen("Atc098");
        super.show();
    }

    /**
     * Enabling the PK helpers also checks them, and disabling unchecks them. So every switch back
     * to PK resets both helpers to checked.
     */
    private void choosePk(boolean isSelected){
        id_pk_huati.setEnabled(isSelected);
        mTalkHelperCheck.setEnabled(isSelected);
        mTalkHelperCheck.setChecked(isSelected);

        id_pk_chenfa.setEnabled(isSelected);
        mPunishHelperCheck.setEnabled(isSelected);
        mPunishHelperCheck.setChecked(isSelected);
    }
    private void chooseFreeDom(boolean isSelected){
        id_freedom_huati.setEnabled(isSelected);
        mFreeTalkHelperCheck.setEnabled(isSelected);
        mFreeTalkHelperCheck.setChecked(isSelected);
    }

    /**
     * Starts in PK layout with both PK helpers checked and the free-talk helper unchecked and
     * disabled, which matches the initial `game` value.
     */
    private void initView() {
        choosePk(true);
        chooseFreeDom(false);
        mLianmaiModeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio choice sets the `game` code and switches which helper group is
                // enabled. Any other id changes nothing.
                if (checkedId == mPkModeRadioBtn.getId()) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b002");
                    game = "TIMING_PK";
                    choosePk(true);
                    chooseFreeDom(false);
                } else if (checkedId == mFreedomModeRadioBtn.getId()) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b005");
                    game = "NONE";
                    choosePk(false);
                    chooseFreeDom(true);
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
            }
        });

        mRemoteStarID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b001");
                }
                // This runs on any focus change, gained or lost. The dropdown opens whenever it
                // exists and the cache holds a list.
                if (mRecordsList != null && UserCache.INSTANCE.getLianmaiRecordsList() != null) {//有历史记录弹出历史记录框
                    mRecordsList.showAsDropDown(mRemoteStarID);
                }
            }
        });

        mRemoteStarID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // With text present, the dropdown is filtered by it, but only if a cached list
                // exists. When the field is cleared, the filter is reset to "" and the dropdown is
                // shown without checking the cache.
                if (keyword.length() > 0) {
                    //按输入内容筛选历史记录
                    if (mRecordsList != null && UserCache.INSTANCE.getLianmaiRecordsList() != null) {
                        mRecordsList.setKeyWord(keyword, mRemoteStarID);
                        if (!mRecordsList.isShowing()) {
                            mRecordsList.showAsDropDown(mRemoteStarID);
                        }
                    }
                } else {
                    //输入为空,显示全部历史记录
                    if (mRecordsList != null) {
                        mRecordsList.setKeyWord("", mRemoteStarID);
                        if (!mRecordsList.isShowing()) {
                            mRecordsList.showAsDropDown(mRemoteStarID);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setDialogAttributes(Context mContext) {
        WindowManager mWindowManager = ((Activity) mContext).getWindowManager();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the width to the display's full pixel width, replacing the MATCH_PARENT width
        // passed in the constructor.
        lp.width = mWindowManager.getDefaultDisplay().getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // The bottom gravity set above combined with this animation style decides how the sheet
        // enters and leaves.
        dialogWindow.setWindowAnimations(R.style.AnimationDialog);
    }

    /**
     * Four bound views send their clicks here. They are told apart by identity, not by id.
     */
    @OnClick({R.id.lianmai_btn, R.id.talk_helper_check, R.id.punish_helper_check, R.id.free_talk_helper_check})
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (mLianmaiBtn == v) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b007");
            requestLianMaiLoadStar(mRemoteStarID.getText().toString());
        } else if (mTalkHelperCheck == v) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b003");
            // CheckedTextView does not toggle itself when clicked, so each helper's check is
            // flipped here by hand.
            mTalkHelperCheck.setChecked(!mTalkHelperCheck.isChecked());
        } else if (mPunishHelperCheck == v) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b004");
            mPunishHelperCheck.setChecked(!mPunishHelperCheck.isChecked());
        } else if (mFreeTalkHelperCheck == v) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b006");
            mFreeTalkHelperCheck.setChecked(!mFreeTalkHelperCheck.isChecked());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnActionListener(OnActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Does nothing when the entry is empty. The invite is sent only after every step in the chain
     * succeeds and both load-star results report a positive id and a live state. A failed step
     * stops the chain and shows a toast when a server message is available.
     */
    public void requestLianMaiLoadStar(final String remoteStarid) {
        if (TextUtils.isEmpty(remoteStarid)) {
            return;
        }
        MobileLiveAPI.requestLianLoadStar(UserUtils.getUserId()).execute(new RequestCallback<LianMaiLoadStarResult>() {
            @Override
            public void onRequestSuccess(LianMaiLoadStarResult lianMaiLoadStarResult) {
                // This first check uses the current user's own id. If it fails the condition, the
                // chain stops silently.
                if (lianMaiLoadStarResult.getId() > 0 && lianMaiLoadStarResult.isLive()) {

                    //对手如果输入的是账号ID，连麦接口需要上传userid
                    RetrofitManager.INSTANCE.getApiService(APIConfig.getAPIHost(), ApiHostService.class)
                            .zoneUserInfo(Long.valueOf(remoteStarid))
                            .retry(3, 0L)
                            .enqueue(new RequestCallback<ZoneUserInfoResult>() {
                                // The entered text is parsed as a long and looked up as a user.
                                // The lookup is retried up to three times with no delay.
                                @Override
                                public void onRequestSuccess(ZoneUserInfoResult result) {
                                    // A null result ends the chain without any message.
                                    if (result == null) {
                                        return;
                                    }
                                    // The load-star check is repeated for the id of the looked-up
                                    // user. That result's id becomes the invite target and the
                                    // history entry.
                                    MobileLiveAPI.requestLianLoadStar(result.getData().getId()).execute(new RequestCallback<LianMaiLoadStarResult>() {
                                        @Override
                                        public void onRequestSuccess(LianMaiLoadStarResult lianMaiLoadStarResult) {
                                            if (lianMaiLoadStarResult.getId() > 0 && lianMaiLoadStarResult.isLive()) {
                                                // The opponent is saved to history before the invite
                                                // is sent, so the entry is stored even if the invite
                                                // later fails.
                                                recordHistoryInput(lianMaiLoadStarResult.getId(), lianMaiLoadStarResult.getNick_name());//历史纪录
                                                requestLianMai(lianMaiLoadStarResult.getId() + "");//请求连麦
                                            }
                                        }

                                        @Override
                                        public void onRequestFailure(LianMaiLoadStarResult lianMaiLoadStarResult) {
                                            PromptUtils.showToast(lianMaiLoadStarResult.getServerMsg());
                                        }
                                    });
                                }

                                @Override
                                public void onRequestFailure(ZoneUserInfoResult result) {
                                    // The server message is preferred over the generic message. If
                                    // both are empty, nothing is shown.
                                    if (result != null) {
                                        if (!TextUtils.isEmpty(result.getServerMsg())) {
                                            PromptUtils.showToast(result.getServerMsg());
                                        } else if (!TextUtils.isEmpty(result.getMessage())) {
                                            PromptUtils.showToast(result.getMessage());
                                        }
                                    }
                                }
                            });

                }
            }

            @Override
            public void onRequestFailure(LianMaiLoadStarResult lianMaiLoadStarResult) {
                PromptUtils.showToast(lianMaiLoadStarResult.getServerMsg());
            }
        });
    }

    /**
     * Keeps the cached history as up to four user entries followed by a trailing "clear" entry
     * with id -1. Example: [a,b,c,d,clear] has size 5, so d at index 3 is removed and the new id
     * goes first, giving [new,a,b,c,clear].
     */
    private void recordHistoryInput(long id, String nickname) {
        LianmaiRecordsListResult listResult = UserCache.INSTANCE.getLianmaiRecordsList();

        // The first record starts a new list that holds the user plus the "clear" entry.
        if (listResult == null) {
            listResult = new LianmaiRecordsListResult();
            List<LianmaiRecordsListResult.User> list = new ArrayList<>();
            LianmaiRecordsListResult.User user = new LianmaiRecordsListResult.User();
            user.setId(id);
            user.setNickName(nickname);
            list.add(user);
            //ID  -1 是 clear 类型
            LianmaiRecordsListResult.User clear = new LianmaiRecordsListResult.User();
            clear.setId(-1);
            clear.setNickName("clear");
            list.add(clear);
            listResult.setList(list);
        } else {
            LianmaiRecordsListResult.User user = new LianmaiRecordsListResult.User();
            user.setId(id);
            user.setNickName(nickname);
            List<LianmaiRecordsListResult.User> list = listResult.getList();
            // An id that is already present leaves the list and its order unchanged. The list is
            // still written back to the cache below.
            if (!checkRecordsExist(user, list)) {
                // Removing index size-2 takes the last real user and keeps the "clear" entry at
                // the end.
                if (list.size() > 4) {//最新的"ID" 放在第一个，多余的情况下删除最后一个.。最后一个是清除按钮
                    list.remove(list.size() - 2);
                }
                list.add(0, user);
                listResult.setList(list);//刷新数据
            }

        }
        UserCache.INSTANCE.setLianmaiRecordsList(listResult);
    }

    /**
     * Matches only on id, so a repeated id with a different nickname counts as already present. A
     * null or empty list returns false.
     */
    public boolean checkRecordsExist(LianmaiRecordsListResult.User user, List<LianmaiRecordsListResult.User> recordsList) {
        if (recordsList != null && recordsList.size() > 0) {
            for (LianmaiRecordsListResult.User record : recordsList) {
                if (record.getId() == user.getId()) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Shows a toast and returns on an empty id. Otherwise the helper flags are read from the
     * current checks.
     */
    public void requestLianMai(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            PromptUtils.showToast("请输入账号");
            return;
        }
        boolean isTalkHelperCheck = false;
        boolean isPunishHelperCheck = false;
        // Free mode sends only the free-talk flag, with punish always false. PK sends both PK
        // flags. Any other `game` value sends both false.
        if (game.equals("NONE")) {
            isTalkHelperCheck = mFreeTalkHelperCheck.isChecked();
        } else if (game.equals("TIMING_PK")) {
            isTalkHelperCheck = mTalkHelperCheck.isChecked();
            isPunishHelperCheck = mPunishHelperCheck.isChecked();
        }
        // The access token is passed both as an argument and to executeWithToken.
        MobileLiveAPI.requestLianMaiInvite(UserUtils.getAccessToken(), Long.valueOf(userId), "INVITE", game, isTalkHelperCheck, isPunishHelperCheck).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<LianMaiInviteResult>() {
            @Override
            public void onRequestSuccess(LianMaiInviteResult result) {
                // The mode and helper code come from the widgets at the moment the response
                // arrives, not from when the request was sent.
                if (mActionListener != null) {
                    String mode = getMode();
                    int subtype = getSubType();
                    result.setmLianmaiMode(mode);
                    result.setSubHelperType(subtype);
                    mActionListener.onOnLianmaiRequestState(result);
                }
                // The dialog closes on success even when no listener is set.
                dismiss();
            }

            @Override
            public void onRequestFailure(LianMaiInviteResult result) {
                // The listener also receives failures, and the result it gets here may be null.
                if (mActionListener != null) {
                    mActionListener.onOnLianmaiRequestState(result);

                }
                if (result != null && !StringUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                } else {
                    PromptUtils.showToast("请求连麦失败");
                }
            }

        });
    }

    /**
     * 模式选择
     */
    public String getMode() {
        return mPkModeRadioBtn.isChecked() ? "pk" : "freedom";
    }

    /**
     * 帮助器选择
     */
    public int getSubType() {
        // Helper code: punish adds 1 and talk adds 2. Example: PK with only talk checked returns
        // 2, and with both checked returns 3. Free mode returns 2 or 0.
        if (mPkModeRadioBtn.isChecked()) {
            if (mTalkHelperCheck.isChecked() && mPunishHelperCheck.isChecked()) {
                return 3;
            } else if (mTalkHelperCheck.isChecked()) {
                return 2;
            } else if (mPunishHelperCheck.isChecked()) {
                return 1;
            }
        } else {
            if (mFreeTalkHelperCheck.isChecked()) {
                return 2;
            }
        }
        return 0;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(final IssueKey key, final Object value) {

    }

    /**
     * Callback for invite outcomes. onBack is declared, but nothing here calls it.
     */
    public interface OnActionListener {
        void onOnLianmaiRequestState(LianMaiInviteResult result);

        void onBack();
    }

}

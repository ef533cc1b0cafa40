/*
 * Shows a live-room panel for a two-star juice race: each star's avatar, a progress bar and a
 * juice label, with the target total on top. requestPkInfo fetches the room's current race and
 * passes it to showPkInfo, or hides the panel; after a failed request a Handler retries at most
 * twice, 2000 ms apart. While the view is attached, DataChangeNotification progress messages move
 * the bars through updateProgress, and timeout messages hide the panel. Star ids, nicknames and
 * the total are shared by all these paths, and hidePk and clearViews reset them. Visibility
 * changes go out through OnChangeListener.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message.PkProgressNotifyMessage;
import com.welnotix.android.cloudapi.result.StarRoomPkResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.GoToLiveDialog;

public class MobileStarPKView extends LinearLayout implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Message code for the delayed re-request; removing it before each send keeps at most one
     * retry pending.
     */
    private final int refreshWhat = 80;

    private ImageView topIcon;
    private TextView totalNumber;

    private RoundImageView topUserHeadImg;
    private TextView topUserTotalJuice;
    private ProgressBar topUserJuiceProgress;

    private RoundImageView bottomUserHeadImg;
    private TextView bottomUserTotalJuice;
    private ProgressBar bottomUserJuiceProgress;

    private long pkStarId;
    private long vsStarId;
    /**
     * Target juice amount; updateProgress divides by it to get each bar's percentage.
     */
    private long totalJuice;
    private String pkStarNickName;
    private String vsStarNickName;
    /**
     * Consecutive failed requests; a retry is queued only while it is at most 2, so a third
     * failure in a row stops retrying until resetFailCount or a response carrying data.
     */
    private int failCount = 0;
    /**
     * showPkInfo reports becoming visible only while this is 1, but hidePk reports hiding whatever
     * its value.
     */
    private int pkShowModel = 1;
    private boolean pkActive = false;

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    public void setShowModel(int showModel) {
        this.pkShowModel = showModel;
    }

    public int getPkShowModel() {
        return pkShowModel;
    }

    private OnChangeListener changeListener;

    public MobileStarPKView(Context context) {
        super(context);
    }

    public MobileStarPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout, so the lookups below find their
        // children inside this view.
        View view = View.inflate(context, R.layout.layout_mobile_star_pk_view, this);
        topIcon = (ImageView) view.findViewById(R.id.id_mobile_star_pk_top_icon);
        totalNumber = (TextView) view.findViewById(R.id.id_mobile_star_pk_total_number);

        topUserHeadImg = (RoundImageView) view.findViewById(R.id.id_top_user_head_img);
        ImageUtils.setImageResourceSafely(topUserHeadImg, R.drawable.default_user_bg);
        topUserTotalJuice = (TextView) view.findViewById(R.id.id_top_user_total_juice);
        topUserJuiceProgress = (ProgressBar) view.findViewById(R.id.id_progress_top_user_juice);
        bottomUserHeadImg = (RoundImageView) view.findViewById(R.id.id_bottom_user_head_img);
        ImageUtils.setImageResourceSafely(bottomUserHeadImg, R.drawable.default_user_bg);
        bottomUserTotalJuice = (TextView) view.findViewById(R.id.id_bottom_user_total_juice);
        bottomUserJuiceProgress = (ProgressBar) view.findViewById(R.id.id_progress_bottom_user_juice);

        view.findViewById(R.id.id_mobile_star_pk_top_layout).setOnClickListener(this);
        view.findViewById(R.id.id_top_user_layout).setOnClickListener(this);
        view.findViewById(R.id.id_bottom_user_layout).setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the frame animation only when the resource loads as an AnimationDrawable; any
        // other drawable stays static.
        topIcon.setImageResource(R.drawable.star_pk_bg_anim);
        Drawable drawable = topIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * remainJuice is what the race still lacks, so progress is total minus remaining; e.g. total
     * 500, remain 200 gives 300 and (300f/500*100)=60 on the bar and "300ML" on the label. The
     * float cast keeps the division from truncating to 0.
     */
    private void updateProgress(long starId, long remainJuice) {
        long proJuice = totalJuice - remainJuice;
        long value = (long) ((float) proJuice / totalJuice * 100);
        if (starId == pkStarId) {
            topUserJuiceProgress.setProgress((int) value);
            topUserTotalJuice.setText(String.format("%dML", proJuice));
        } else if (starId == vsStarId) {
            bottomUserJuiceProgress.setProgress((int) value);
            bottomUserTotalJuice.setText(String.format("%dML", proJuice));
        }
        // Zero remaining means this star reached the target: its nickname is posted as the winner,
        // then hidePk clears the ids. An id that matches neither star still hides the panel but
        // posts nothing.
        if (proJuice == totalJuice) {
            if (starId == pkStarId) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY, pkStarNickName);
            } else if (starId == vsStarId) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY, vsStarNickName);
            }
            hidePk();
        }
    }

    /**
     * Labels the latest gift for the matching side; e.g. juiceCount 20 shows "+20ML".
     */
    private void showJuiceIncrement(long starId, long juiceCount) {
        if (starId == pkStarId) {
            String text = String.format("+%dML", juiceCount);
            topUserTotalJuice.setText(text);
        } else if (starId == vsStarId) {
            String text = String.format("+%dML", juiceCount);
            bottomUserTotalJuice.setText(text);
        }
    }

    private void loadAvatars(String pkStarAvatarUrl, String vsStarAvatarUrl) {
        // Both avatars are requested at a 40 dp square, with the default picture as placeholder.
        int dimens = DisplayUtils.dp2px(40);
        ImageUtils.requestImage(topUserHeadImg, pkStarAvatarUrl, dimens, dimens, R.drawable.default_user_bg);
        ImageUtils.requestImage(bottomUserHeadImg, vsStarAvatarUrl, dimens, dimens, R.drawable.default_user_bg);
    }

    /**
     * Also writes totalJuice, so it must hold the same total that updateProgress has just divided
     * by.
     */
    private void setTotalJuice(long total) {
        totalJuice = total;
        String text = String.format("%dML", total);
        totalNumber.setText(text);
    }

    /**
     * Any zero id, empty nickname or zero total hides the panel instead. Ids, nicknames and total
     * are stored before the updateProgress calls, because that method matches star ids and divides
     * by the total; both juice arguments go to it as remaining amounts.
     */
    public void showPkInfo(long pkStarId, long vsStarId, String pkStarNickName, String vsStarNickName, long pkTotal,
                           long pkStarJuice, long vsStarJuice, String pkStarAvatarUrl, String vsStarAvatarUrl) {
        if (pkStarId == 0 || vsStarId == 0 || StringUtils.isEmpty(pkStarNickName) || StringUtils.isEmpty(vsStarNickName) || pkTotal == 0) {
            hidePk();
            return;
        }
        this.pkStarId = pkStarId;
        this.vsStarId = vsStarId;
        this.totalJuice = pkTotal;
        this.pkStarNickName = pkStarNickName;
        this.vsStarNickName = vsStarNickName;
        this.updateProgress(pkStarId, pkStarJuice);
        this.updateProgress(vsStarId, vsStarJuice);
        this.loadAvatars(pkStarAvatarUrl, vsStarAvatarUrl);
        this.setTotalJuice(pkTotal);
        pkActive = true;
        // The listener hears true only when the panel goes from hidden to visible, and only in
        // show model 1.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (changeListener != null && pkShowModel == 1) {
                changeListener.onVisibilityChanged(true);
            }
        }
    }

    public boolean getPkState() {
        return pkActive;
    }

    public void requestPkInfo() {
        // The race is looked up by the current room id; both callbacks touch this view's fields
        // and Handler.
        GameAPI.getStarPkInfoRoom(LiveCommonData.getRoomId()).execute(new RequestCallback<StarRoomPkResult>() {

            @Override
            public void onRequestSuccess(StarRoomPkResult result) {
                handleSuccess(result);
            }

            @Override
            public void onRequestFailure(StarRoomPkResult result) {
                handleFailure(result);
            }

            private void handleSuccess(StarRoomPkResult result) {
                // A response without data hides the panel and leaves failCount as it is.
                if (result.getData() == null) {
                    hidePk();
                } else {
                    // Data with no PK info leaves the panel as it is, but failCount is still reset
                    // below.
                    if (result.getData().getPkInfo() != null) {
                        StarRoomPkResult.PK pk = result.getData().getPkInfo();
                        // Only a PK whose PK star id equals LiveCommonData.getRoomId() is shown; any other
                        // PK, or one missing either star, hides the view.
                        if (pk.getPKStar() != null && pk.getVSStar() != null && pk.getPKStar().getId() == LiveCommonData.getRoomId()) {
                            showPkInfo(pk.getPKStar().getId(), pk.getVSStar().getId(), pk.getPKStar().getNickName(), pk.getVSStar().getNickName(),
                                    pk.getTotal(), pk.getPKStar().getCurrentJuice(), pk.getVSStar().getCurrentJuice(), pk.getPKStar().getPic(), pk.getVSStar().getPic());
                        } else {
                            hidePk();
                        }
                    }
                    failCount = 0;
                }
            }

            // Every failure hides the panel first, so a retry that succeeds shows it again through
            // showPkInfo.
            private void handleFailure(StarRoomPkResult result) {
                hidePk();
                failCount++;
                if (failCount <= 2) {
                    handler.removeMessages(refreshWhat);
                    handler.sendEmptyMessageDelayed(refreshWhat, 2000);
                }
            }
        });
    }

    /**
     * Notifies the listener on every call, even if already hidden. Zeroed ids make later progress
     * messages match neither star.
     */
    public void hidePk() {
        pkActive = false;
        setVisibility(View.GONE);
        if (changeListener != null) {
            changeListener.onVisibilityChanged(false);
        }
        clearViews();
    }

    public void resetFailCount(){
        failCount = 0;
    }

    public void resetShowModel(){
        pkShowModel = 1;
    }

    /**
     * totalJuice is left as it was; only ids, nicknames, texts, bars and avatars return to their
     * empty state.
     */
    private void clearViews() {
        vsStarNickName = "";
        vsStarId = 0;
        pkStarId = 0;
        pkStarNickName = "";
        totalNumber.setText("");
        topUserJuiceProgress.setProgress(0);
        bottomUserJuiceProgress.setProgress(0);
        topUserTotalJuice.setText("");
        bottomUserTotalJuice.setText("");
        topUserHeadImg.setImageResource(R.drawable.default_user_bg);
        bottomUserHeadImg.setImageResource(R.drawable.default_user_bg);
    }


    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY.equals(key)) {
            // The cast assumes every progress notification carries a PkProgressNotifyMessage.
            PkProgressNotifyMessage message = (PkProgressNotifyMessage) data;
            long increasedJuice = message.getData().getIncJuice();
            long starId = message.getData().getIncStarId();
            message.getData().getGiftId();
            long remainJuice = message.getData().getRemainTotalJuice();
            // The increment label is written first, and then updateProgress moves the bar and
            // rewrites the label with the running total.
            showJuiceIncrement(starId, increasedJuice);
            updateProgress(starId, remainJuice);
        } else if (IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY.equals(key)) {
            hidePk();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from notifications and drops any queued retry, so no request starts after
        // the view leaves the window.
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
        handler.removeMessages(refreshWhat);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for the same two keys that onDataChanged handles; onDetachedFromWindow undoes
        // this.
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY, this);
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat:
                    requestPkInfo();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Tapping the header only tells the listener false; the panel itself is neither hidden nor
        // cleared.
        if (v.getId() == R.id.id_mobile_star_pk_top_layout) {
            if (changeListener != null) {
                changeListener.onVisibilityChanged(false);
            }
        } else  if(v.getId() == R.id.id_top_user_layout) {
            // The PK star is only accepted when its id equals LiveCommonData.getRoomId(), so tapping it
            // just shows a prompt.
            PromptUtils.showToast("您已在该主播直播间");
        } else if(v.getId() == R.id.id_bottom_user_layout) {
            // The dialog for the opposing star's room opens only when LiveCommonData.isSelfRoomLive() is false.
            if(!LiveCommonData.isSelfRoomLive()){
                // The hint is built from the opposing star's nickname, and the dialog targets that
                // star's id as a mobile room on the PK channel.
                String text = getContext().getString(R.string.entry_room_hint, vsStarNickName);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                new GoToLiveDialog(getContext(), style, vsStarId, RoomType.MOBILE, SensorsConfig.VideoChannelType.ROOM_PK).show();
            }
        }
    }

    /**
     * Receives true when showPkInfo reveals the panel and false on hidePk or a tap on the header.
     */
    public interface OnChangeListener {
        public void onVisibilityChanged(boolean v);
    }

}

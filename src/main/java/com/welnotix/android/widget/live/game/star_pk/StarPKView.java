/*
 * Displays a two-sided star PK: a progress bar, juice total, latest giver, nickname and head icon
 * for the room's own star and for its opponent. refreshPkInfo() resets and hides the view, then
 * fetches the room's PK through GameAPI. A successful result whose PK star matches the room's star
 * goes to updatePkInfo(), which stores ids and names, sets both bars, loads icons and shows the
 * view. While the view is attached, progress and timeout notifications arrive through
 * onDataChanged(). A progress update shows a temporary gain label and moves a bar, and a bar that
 * reaches the total broadcasts a win notice and hides the view. One handler runs all timed work,
 * keyed by message code.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.data.Message.PkProgressNotifyMessage;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.StarRoomPkResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;

public class StarPKView extends LinearLayout implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Each delayed task has its own code, so removeMessages can cancel one kind without touching
     * the others.
     */
    private final int MSG_REFRESH = 0x50;
    private final int MSG_CLEAR_CURRENT_JUICE = 0x60;
    private final int MSG_CLEAR_COMPETITOR_JUICE = 0x70;

    /**
     * A gain label clears 3 s after that side's last gain, and a failed fetch retries after 30 s.
     */
    private final int CLEAR_DELAY_MS = 3 * 1000;
    private final int REFRESH_DELAY_MS = 30 * 1000;

    /**
     * These ids decide which side an incoming update belongs to; a starId matching neither is
     * ignored for bars and labels. resetViews sets both to 0.
     */
    private long currentStarId;
    private long competitorStarId;
    /**
     * The PK goal; progress percent and win detection are both measured against it.
     */
    private long totalJuice;

    private String currentNickname;
    private String competitorNickname;

    private String currentPicUrl;
    private String competitorPicUrl;

    private ProgressBar currentJuiceBar;
    private ProgressBar competitorJuiceBar;
    private TextView currentSendJuiceText;
    private TextView currentNicknameText;
    private TextView competitorSendJuiceText;
    private TextView competitorNicknameText;
    private RoundImageView currentHeadIcon;
    private RoundImageView competitorHeadIcon;

    private TextView totalJuiceText;
    private TextView currentTotalJuiceText;
    private TextView competitorTotalJuiceText;

    private ImageView pkBackground;

    /**
     * Counts consecutive failed fetches; once it passes 2, no retry is scheduled until a success
     * with data or resetFailureCount() sets it back to 0.
     */
    private int failureCount = 0;

    /**
     * Runs delayed refreshes and label clears on the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    refreshPkInfo();
                    break;
                }
                case MSG_CLEAR_CURRENT_JUICE: {
                    currentNicknameText.setText("");
                    currentSendJuiceText.setText("");
                    break;
                }
                case MSG_CLEAR_COMPETITOR_JUICE: {
                    competitorNicknameText.setText("");
                    competitorSendJuiceText.setText("");
                    break;
                }
            }
        }
    };

    /**
     * Inflates no layout and looks up no child views; the attribute constructor below does both.
     */
    public StarPKView(Context context) {
        super(context);
    }

    public StarPKView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = View.inflate(context, R.layout.layout_star_pk_view, this);

        this.currentJuiceBar = (ProgressBar) view.findViewById(R.id.id_progress_current_total_juice);
        this.competitorJuiceBar = (ProgressBar) view.findViewById(R.id.id_progress_competitor_total_juice);

        this.currentSendJuiceText = (TextView) view.findViewById(R.id.id_user_send_lemon_juice);
        this.currentNicknameText = (TextView) view.findViewById(R.id.id_user_nickname);

        this.competitorSendJuiceText = (TextView) view.findViewById(R.id.id_competition_user_send_lemon_juice);
        this.competitorNicknameText = (TextView) view.findViewById(R.id.id_competition_user_nickname);

        this.currentHeadIcon = (RoundImageView) view.findViewById(R.id.id_user_head_icon);
        // The default avatar stays until loadHeadIcons requests the real pictures; both icons send
        // clicks to onClick.
        ImageUtils.loadImageResource(currentHeadIcon, R.drawable.default_user_bg);
        this.currentHeadIcon.setOnClickListener(this);
        this.competitorHeadIcon = (RoundImageView) view.findViewById(R.id.id_competitor_user_head_icon);
        ImageUtils.loadImageResource(competitorHeadIcon, R.drawable.default_user_bg);
        this.competitorHeadIcon.setOnClickListener(this);

        this.currentTotalJuiceText = (TextView) view.findViewById(R.id.id_disp_current_total_juice);
        this.competitorTotalJuiceText = (TextView) view.findViewById(R.id.id_disp_other_total_juice);


        this.pkBackground = (ImageView) view.findViewById(R.id.id_pk_bg);

        this.totalJuiceText = (TextView) view.findViewById(R.id.id_txt_total);
    }

    /**
     * Sets the animated background and starts it only when the resolved drawable is an
     * AnimationDrawable; any other drawable is left static.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.pkBackground.setImageResource(R.drawable.star_pk_bg_anim);
        Drawable drawable = this.pkBackground.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * remainTotalJuice is what is still missing, so gained = total − remaining and percent =
     * gained / total × 100, truncated. For example, total 1000 and remaining 250 give 750 gained
     * and 75 percent. The float cast keeps integer division from truncating the ratio to 0 first.
     */
    private void updateProgress(long starId, long remainTotalJuice) {
        long currentJuice = totalJuice - remainTotalJuice;
        long progress = (long) ((currentJuice / (float) totalJuice) * 100);
        if (starId == this.currentStarId) {
            this.currentJuiceBar.setProgress((int) progress);
            this.currentTotalJuiceText.setText(String.format("%dML", currentJuice));
        } else if (starId == this.competitorStarId) {
            this.competitorJuiceBar.setProgress((int) progress);
            this.competitorTotalJuiceText.setText(String.format("%dML", currentJuice));
        }
        // A win is detected only when remaining is exactly 0 for a known side; the view is hidden
        // and the winner's nickname is broadcast.
        if (currentJuice == totalJuice) {
            if (starId == this.currentStarId) {
                hideView();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY, this.currentNickname);
            } else if (starId == this.competitorStarId) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY, this.competitorNickname);
                hideView();
            }
        }
    }

    /**
     * Shows the giver and "+N ML" on the matching side, then restarts that side's clear timer, so
     * rapid gains keep the label up until 3 s after the last one.
     */
    private void showJuiceGain(long starId, long incJuice, String nickName) {
        if (starId == this.currentStarId) {
            currentNicknameText.setText(nickName);
            String juice = String.format("+%dML", incJuice);
            this.currentSendJuiceText.setText(juice);
            handler.removeMessages(MSG_CLEAR_CURRENT_JUICE);
            handler.sendEmptyMessageDelayed(MSG_CLEAR_CURRENT_JUICE, CLEAR_DELAY_MS);
        } else if (starId == this.competitorStarId) {
            competitorNicknameText.setText(nickName);
            String juice = String.format("+%dML", incJuice);
            this.competitorSendJuiceText.setText(juice);
            handler.removeMessages(MSG_CLEAR_COMPETITOR_JUICE);
            handler.sendEmptyMessageDelayed(MSG_CLEAR_COMPETITOR_JUICE, CLEAR_DELAY_MS);
        }
    }

    /**
     * Keeps the URLs for onClick and requests both avatars at 40 dp square, passing the default
     * avatar resource to the image request.
     */
    private void loadHeadIcons(String currentPicUrl, String competitorPicUrl) {
        this.currentPicUrl = currentPicUrl;
        this.competitorPicUrl = competitorPicUrl;
        int heightAndWidth = DisplayUtils.dp2px(40);
        // 加载头像
        ImageUtils.requestImage(currentHeadIcon,
                currentPicUrl,
                heightAndWidth,
                heightAndWidth,
                R.drawable.default_user_bg);
        ImageUtils.requestImage(competitorHeadIcon,
                competitorPicUrl,
                heightAndWidth,
                heightAndWidth,
                R.drawable.default_user_bg);
    }

    /**
     * Colors the whole "NML" text with a single span and also stores totalJuice again.
     */
    private void setTotalJuice(long totalJuice) {
        this.totalJuice = totalJuice;
        String juiceTxt = String.format("%dML", totalJuice);
        SpannableStringBuilder builder = new SpannableStringBuilder(juiceTxt);
        ForegroundColorSpan
                redSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_ml_font_color));
        builder.setSpan(redSpan, 0, juiceTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalJuiceText.setText(builder);
    }

    /**
     * The ids and total must be stored before updateProgress runs, because it reads them to pick a
     * side and compute the percent. The currentJuice and competitorJuice arguments are handed to
     * updateProgress as its remaining amount.
     */
    public void updatePkInfo(long currentStarId, long competitorStarId,
                             String currentNickname, String competitorNickname,
                             long totalJuice, long currentJuice, long competitorJuice,
                             String currentPicUrl, String competitorPicUrl) {
        this.currentStarId = currentStarId;
        this.competitorStarId = competitorStarId;
        this.totalJuice = totalJuice;
        this.currentNickname = currentNickname;
        this.competitorNickname = competitorNickname;
        updateProgress(this.currentStarId, currentJuice);
        updateProgress(this.competitorStarId, competitorJuice);
        loadHeadIcons(currentPicUrl, competitorPicUrl);
        setTotalJuice(totalJuice);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Everything is cleared and hidden before the request, so the view stays hidden unless the
     * success path finds a PK whose PK star is this room's star. While the ids are 0, incoming
     * progress updates for real star ids match neither side.
     */
    public void refreshPkInfo() {
        this.resetViews();
        long starId = LiveCommonData.getStarId();
        hideView();

        GameAPI.getStarPkInfoRoom(starId).execute(new RequestCallback<StarRoomPkResult>() {

            @Override
            public void onRequestFailure(StarRoomPkResult baseResult) {
                handleFailure(baseResult);
            }

            @Override
            public void onRequestSuccess(StarRoomPkResult baseResult) {
                handleSuccess(baseResult);
            }

            public void handleSuccess(StarRoomPkResult baseResult) {
                // Any result with non-null data resets the failure count, even with no PK or with
                // another star's PK; null data leaves the count unchanged.
                if (baseResult.getData() != null) {
                    if (baseResult.getData().getPkInfo() != null) {
                        StarRoomPkResult.PK pk = baseResult.getData().getPkInfo();
                        // Only a PK whose PK star is this room's star is displayed, with that star
                        // on the current side; any other result leaves the view hidden.
                        if (pk.getPKStar() != null
                                && pk.getVSStar() != null
                                && pk.getPKStar().getId() == LiveCommonData.getStarId()) {
                            updatePkInfo(pk.getPKStar().getId(), pk.getVSStar().getId(),
                                    pk.getPKStar().getNickName(),
                                    pk.getVSStar().getNickName(),
                                    pk.getTotal(),
                                    pk.getPKStar().getCurrentJuice(),
                                    pk.getVSStar().getCurrentJuice(),
                                    pk.getPKStar().getPic(),
                                    pk.getVSStar().getPic());
                        }
                    }
                    failureCount = 0;
                }
            }

            public void handleFailure(StarRoomPkResult baseResult) {
                // Failures 1 and 2 each schedule a refresh 30 s out, replacing any pending one;
                // the third consecutive failure schedules nothing.
                failureCount++;
                if (failureCount <= 2) {
                    handler.removeMessages(MSG_REFRESH);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY_MS);
                }
            }
        });

    }

    /**
     * GONE also gives up the view's layout space.
     */
    public void hideView() {
        setVisibility(View.GONE);
    }

    /**
     * Lets a caller re-enable automatic retries after they have stopped at the third failure.
     */
    public void resetFailureCount() {
        failureCount = 0;
    }

    /**
     * Clears ids, names, bars and texts; totalJuice and the stored picture URLs keep their old
     * values.
     */
    private void resetViews() {
        this.currentNickname = this.competitorNickname = "";
        this.currentStarId = this.competitorStarId = 0;
        this.currentJuiceBar.setProgress(0);
        this.competitorJuiceBar.setProgress(0);
        this.currentSendJuiceText.setText("");
        this.currentNicknameText.setText("");
        this.competitorSendJuiceText.setText("");
        this.competitorNicknameText.setText("");
        this.currentHeadIcon.setImageResource(R.drawable.default_user_bg);
        this.competitorHeadIcon.setImageResource(R.drawable.default_user_bg);
        this.totalJuiceText.setText("");
        this.currentTotalJuiceText.setText("");
        this.competitorTotalJuiceText.setText("");
    }

    /**
     * The progress value is cast without a check, so progress notifications must carry a
     * PkProgressNotifyMessage. The gain label is shown before the bar moves, and if that update
     * completes the PK, the view is hidden.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY.equals(key)) {
            PkProgressNotifyMessage msg = (PkProgressNotifyMessage) value;
            long incJuice = msg.getData().getIncJuice();
            long incStarId = msg.getData().getIncStarId();
            msg.getData().getGiftId();
            long remainTotalJuice = msg.getData().getRemainTotalJuice();
            showJuiceGain(incStarId, incJuice, msg.getData().getNickName());
            updateProgress(incStarId, remainTotalJuice);
        } else if (IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY.equals(key)) {
            hideView();
        }
    }

    /**
     * Unregisters the view and cancels all three message codes, so no refresh or label clear runs
     * while it is detached; attaching registers it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(StarPKView.this);
        handler.removeMessages(MSG_REFRESH);
        handler.removeMessages(MSG_CLEAR_CURRENT_JUICE);
        handler.removeMessages(MSG_CLEAR_COMPETITOR_JUICE);
    }

    /**
     * Subscribes to progress and timeout notices only while attached, so notices sent while the
     * view is detached never reach it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY, StarPKView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY, StarPKView.this);
    }

    /**
     * Builds a room entry from the stored id, picture and nickname of the tapped side, passing the
     * id and picture twice each. Before updatePkInfo runs, or after resetViews, the id is 0 and
     * the nickname is empty.
     */
    @Override
    public void onClick(View v) {
        StarRoomInfo starRoomInfo;
        // No room switch at all while the star is live in the own room (as MobileStarPKView).
        if (LiveCommonData.isSelfRoomLive()) return;
        if (v.getId() == R.id.id_competitor_user_head_icon) {
            starRoomInfo = new StarRoomInfo(true, competitorStarId, competitorStarId, competitorPicUrl, competitorPicUrl,
                    competitorNickname, 0, 0, "", 200, 0, 200, 0, 0, null);
            ShowUtils.autoEnterLiveOrZone(getContext(), starRoomInfo);
        } else if (v.getId() == R.id.id_user_head_icon) {
            starRoomInfo = new StarRoomInfo(true, currentStarId, currentStarId, currentPicUrl, currentPicUrl,
                    currentNickname, 0, 0, "", 200, 0, 200, 0, 0, null);
            ShowUtils.autoEnterLiveOrZone(getContext(), starRoomInfo);
        }
    }
}

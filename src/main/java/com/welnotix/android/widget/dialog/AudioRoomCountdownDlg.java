/*
 * Shows a centered dialog that counts down ten seconds while waiting for the answer to a private
 * audio chat invite; outside taps do not close it. The constructor subscribes it to confirm,
 * timeout and refuse notifications, and show(artistid) records the artist and starts the timer.
 * Whichever comes first, the end of the timer or a notification, dismisses the dialog. The dismiss
 * listener then unsubscribes and cancels the timer. A confirm also launches the private chat
 * activity with the invite id.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.AudioRoomPrivateChatActivity;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveIntentBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class AudioRoomCountdownDlg extends BaseDialog implements OnDataChangeObserver {

  private Context mContext;
  @BindView(R.id.count_down_time)
  RoundTextView mCountDownTime;
  private CountDownTimer countDownTimer;
  /**
   * Set by show and read when a confirm arrives; it stays 0 if a notification is delivered before
   * show is called.
   */
  long artistid;

  public AudioRoomCountdownDlg(Context context) {
    super(context, R.layout.audio_room_countdown_dlg);
    mContext = context;
    ButterKnife.bind(this);
    setCanceledOnTouchOutside(false);
    Window window = this.getWindow();
    window.setGravity(Gravity.CENTER);
    // Because it registers in the constructor, the dialog receives notifications from creation,
    // before show is called.
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_CONFIRM, this);
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT, this);
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_REFUSE, this);

    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Unsubscribes from all three keys at once and stops the timer, so neither fires into a
        // dismissed dialog.
        DataChangeNotification.getInstance().removeObserver(AudioRoomCountdownDlg.this);
        if (countDownTimer != null) {
          countDownTimer.cancel();
          countDownTimer = null;
        }
      }
    });

  }

  @Override
  public boolean isShowing() {
    return super.isShowing();
  }

  /**
   * Shows the dialog first, then stores the artist id and starts the countdown.
   */
  public void show(long artistid) {
    super.show();
    this.artistid = artistid;
    init();
  }

  private void init() {
    // The guard stops a repeat call from starting a second timer while one runs; the dismiss
    // listener nulls it, so a later show restarts from ten seconds.
    if (countDownTimer == null) {
      countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // The cast applies before the division, and integer division truncates, so 7450 ms left
          // shows 7.
          int totalSeconds = (int) millisUntilFinished / 1000;
          mCountDownTime.setText("" + totalSeconds);
        }

        @Override
        public void onFinish() {
          // Hides the number and closes the dialog; dismiss then also runs the listener's cancel
          // and clearing.
          mCountDownTime.setVisibility(View.GONE);
          countDownTimer.cancel();
          dismiss();
        }
      };
      countDownTimer.start();
    }

  }

  @Override
  public void onDataChanged(IssueKey key, Object value) {
    if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_CONFIRM.equals(key)) {
      // Dismiss first so the timer and subscriptions stop before the activity starts; artistid is
      // a field and survives dismissal.
      dismiss();
      // The cast assumes a confirm notification always carries the invite-agree message.
      Message.AudioRoomPrivateInviteAgree agree = (Message.AudioRoomPrivateInviteAgree) value;
      enterPrivateRoom(UserUtils.getUserId(), artistid, agree.getmData().getInvite_id());
    } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT.equals(key)) {
      // Timeout and refusal both just tell the user and close the dialog, each with its own
      // message.
      PromptUtils.showToast(getContext().getString(R.string.audio_room_private_appointment_timeout));
      dismiss();
    } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_REFUSE.equals(key)) {
      PromptUtils.showToast(getContext().getString(R.string.audio_room_private_appointment_busy));
      dismiss();
    }
  }

  private void enterPrivateRoom(long user_id, long artist_id, String invite_id) {
    final Intent enterLiveIntent = new Intent(getContext(), AudioRoomPrivateChatActivity.class);
    enterLiveIntent.putExtra("user_id", user_id);
    enterLiveIntent.putExtra("artist_id", artist_id);
    enterLiveIntent.putExtra("invite_id", invite_id);
    enterLiveIntent.putExtra("pre_roomid", LiveCommonData.getRoomId());
    // CLEAR_TOP removes any activities above an existing instance of the target activity in the
    // task.
    enterLiveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    LiveIntentBuilder builder = new LiveIntentBuilder(enterLiveIntent);
    // The room info is built locally, with the live flag true, the artist id as both room and star
    // id, and empty or zero values elsewhere; the builder then copies these values onto the
    // intent.
    StarRoomInfo starRoomInfo = new StarRoomInfo(true, artist_id, artist_id, null, "",
        null, 0, 0, "", 0, 0, 0L, 0, 0, null);
    builder.putStarZoneExtras(starRoomInfo.getIsLive(), starRoomInfo.getRoomId(), starRoomInfo.getStarId(),
        starRoomInfo.getNickName(), starRoomInfo.getStarLevel(), starRoomInfo.getPicUrl(), starRoomInfo.getCoverUrl(),
        starRoomInfo.getRealVisiterCount(), starRoomInfo.getLocation(), starRoomInfo.getVtype(),
        starRoomInfo.getLiveType(), starRoomInfo.getmFollowers());
    builder.putShowNearEntry(starRoomInfo.getShowNearEntry());
    builder.putShowSignGift(starRoomInfo.getShowSignGift());

    getContext().startActivity(enterLiveIntent);
    // After launching, broadcasts with value true that the user has entered a private room.
    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ENTER_OR_LEAVE_PRIVATE_ROOM, true);
  }

}

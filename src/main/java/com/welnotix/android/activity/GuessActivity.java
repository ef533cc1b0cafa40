/*
 * Hosts a guessing game in one fragment container. On start it picks a prepare screen based on the
 * ready message in the intent. Afterwards it swaps in a price screen or a result screen as guess
 * messages and guess results arrive through DataChangeNotification. Back presses and the
 * fragments' close callbacks both go through a confirmation dialog before finishing. onDestroy
 * unregisters the observer and sends a command to disconnect the game socket.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.IM;
import com.welnotix.android.fragment.guess.GuessResultFragment;
import com.welnotix.android.fragment.guess.PrepareExceptionFragment;
import com.welnotix.android.fragment.guess.PrepareFragment;
import com.welnotix.android.fragment.main.TreasurePriceFragment;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.widget.dialog.StandardDialog;

public class GuessActivity extends BaseActivity implements OnDataChangeObserver {

    /**
     * Assigned only in gotoPrepareFragment once a ready message is found; onDataChanged reuses it
     * for every later swap.
     */
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_layout);
        gotoPrepareFragment();
        // Both keys call back into onDataChanged on this activity, and onDestroy removes the
        // registration.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KEY_GUESS_MESSAGE,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KEY_GUESS_MESSAGE_RET,this);

    }

    private void gotoPrepareFragment() {
        Intent intent = getIntent();
        if(intent != null) {
            // The intent must carry an IM.ReadyMessage under "readyMsg"; without one the activity
            // finishes at once, since there is no screen to show.
            IM.ReadyMessage readyMessage = (IM.ReadyMessage)intent.getSerializableExtra("readyMsg");
            if(readyMessage == null) {
                finish();
                return;
            }
            BaseFragment fragment;
            // Example: with 3 players present and a minimum of 4, 3 >= 4 fails and the exception
            // screen is used; with 4 or more, the normal prepare screen is used.
            if(readyMessage.getPlayerAmount() >= readyMessage.getMinPlayers()) {
                fragment = PrepareFragment.newInstance(readyMessage);
            } else {
                fragment = PrepareExceptionFragment.newInstance(readyMessage);
            }

            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.id_container, fragment);
            // commitAllowingStateLoss lets the swap proceed even after the activity's state has
            // been saved, accepting that the change may be lost if the activity is restored.
            transaction.commitAllowingStateLoss();

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is consumed, showing the confirmation instead of the default
        // finish; every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            close(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * true finishes immediately; false shows a dialog, where only the positive button's listener
     * calls finish().
     */
    public void close(boolean closeDirectly) {
        if(closeDirectly) {
            finish();
        } else {
            StandardDialog standardDialog = new StandardDialog(this);
            standardDialog.setPositiveButtonText("确定");
            standardDialog.setNegativeButtonText("取消");
            standardDialog.setContentText("关闭后将结束游戏且当天场次无法再进入");
            standardDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
        });
            standardDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
        // Runs whatever way the activity ends, so the game connection is always asked to close
        // through the command center.
        CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_GAME_SOCKET));
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        // data is cast to IM.GameMessage for this key and to IM.GameRewardMessage for the result
        // key, so publishers must send those types or a ClassCastException follows.
        if(key == IssueKey.ISSUE_KEY_GUESS_MESSAGE) {
            TreasurePriceFragment fragment = TreasurePriceFragment.newInstance();
            fragment.setMessage((IM.GameMessage) data);
            fragment.setCloseListener(onCloseListener);
            // Each message replaces whatever fragment is in the container, so a result screen can
            // be replaced by a later game message and the reverse.
            fragmentManager.beginTransaction().replace(R.id.id_container,fragment).commitAllowingStateLoss();
        } else if(key == IssueKey.ISSUE_KEY_GUESS_MESSAGE_RET){
            GuessResultFragment fragment = GuessResultFragment.newInstance();
            fragment.setMessage((IM.GameRewardMessage)data);
            fragment.setCloseListener(onCloseListener);
            fragmentManager.beginTransaction().replace(R.id.id_container,fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Given to every fragment made in onDataChanged, so their close requests also pass through the
     * confirmation dialog.
     */
    OnCloseListener onCloseListener = new OnCloseListener() {
        @Override
        public void onClose() {
            close(false);
        }
    };

    /**
     * Lets the hosted fragments ask this activity to close without depending on its class.
     */
    public interface OnCloseListener {
        void onClose();
    }
}

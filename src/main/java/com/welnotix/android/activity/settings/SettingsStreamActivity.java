/*
 * Lets the user pick one of two video lines through a pair of checkboxes kept in opposite states.
 * On start, the choice is read from the "video_stream_on" preference, where true means line one. A
 * tap on the unselected row updates LiveCommonData, flips both boxes, shows a toast and stores the
 * new value. When a room is open, it also notifies listeners to reload live play.
 */
package com.welnotix.android.activity.settings;

import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.PromptUtils;

public class SettingsStreamActivity extends BaseSlideClosableActivity implements OnClickListener
{
    private CheckBox mStream1;
    private CheckBox mStream2;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_stream_setting);
        findViewById(R.id.id_settings_stream1_layout).setOnClickListener(this);
        findViewById(R.id.id_settings_stream2_layout).setOnClickListener(this);
        this.mStream1 = (CheckBox) findViewById(R.id.id_settings_stream1_checkbox);
        this.mStream2 = (CheckBox) findViewById(R.id.id_settings_stream2_checkbox);

        // Defaults to true, so with no stored value line one is checked and line two is not.
        boolean video_stream_on = Preferences.getBoolean("video_stream_on", true);
        mStream1.setChecked(video_stream_on);
        mStream2.setChecked(!video_stream_on);
    }

    @Override
    public void onClick(View v)
    {
        // Stays false when the tapped row is already selected or the view is neither row, and in
        // that case no reload notification is sent below.
        boolean lineChanged = false;
         switch (v.getId())
        {
            case R.id.id_settings_stream1_layout:
                // Acts only when line one is not already selected, so tapping the selected row
                // does nothing.
                if (!mStream1.isChecked())
                {
                    LiveCommonData.setVideoStreamOn(true);
                    lineChanged = true;
                    // Copies line one's current state (false) to line two, then inverts line one
                    // to true. Before the tap one is off and two is on; after it one is on and two
                    // is off. So the check below always picks the line-one toast.
                    mStream2.setChecked(mStream1.isChecked());
                    mStream1.setChecked(!mStream1.isChecked());
                    if (!mStream1.isChecked())
                    {
                        PromptUtils.showToast(R.string.video_line_two_effect_on);
                    }
                    else
                    {
                        PromptUtils.showToast(R.string.video_line_one_effect_on);
                    }
                    // Stores the choice under the same key onCreate reads, so the selection is
                    // restored when the activity is created again.
                    Editor editor = Preferences.edit();
                    editor.putBoolean("video_stream_on", true).apply();
                }
                break;
            case R.id.id_settings_stream2_layout:
                if (!mStream2.isChecked())
                {
                    LiveCommonData.setVideoStreamOn(false);
                    lineChanged = true;
                    // Mirrors the line-one branch: line one becomes unchecked and line two
                    // checked, so the check below picks the line-two toast.
                    mStream1.setChecked(mStream2.isChecked());
                    mStream2.setChecked(!mStream2.isChecked());
                    if (!mStream2.isChecked())
                    {
                        PromptUtils.showToast(R.string.video_line_one_effect_on);
                    }
                    else
                    {
                        PromptUtils.showToast(R.string.video_line_two_effect_on);
                    }

                    Editor editor = Preferences.edit();
                    // Stores false, which onCreate later turns into line two checked.
                    editor.putBoolean("video_stream_on", false).apply();
                }
                break;
            default:
                break;
        }

        // reload the running live play so the new line takes effect
        if (lineChanged && LiveCommonData.getRoomId() != 0)
        {
            // Sent only when a tap on either row switched to the other line.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SWITCH_LINE_RELOAD_LIVE_PLAY);
        }

    }

}

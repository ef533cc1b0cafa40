/*
 * Routes incoming game messages by their action field. A ready message opens the guess screen,
 * while game and reward messages are parsed and published through DataChangeNotification under
 * their own issue keys. Each handler parses the whole JSON text again into its own IM message
 * type.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.content.Intent;

import com.welnotix.android.cloudapi.data.IM;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import org.json.JSONObject;

public class GameMessageParseUtils
{
    public static void dispatchMessage(String json)
    {
        try
        {
            LogUtils.i("IMUtils", "im:" + json);
            JSONObject root = new JSONObject(json);
            // optString gives an empty string when action is missing, so such messages, unknown
            // actions and delay.check are all ignored. Any exception thrown here or in the
            // handlers is caught and printed, so a bad message never reaches the caller.
            String action = root.optString("action");
            if (!StringUtils.isEmpty(action))
            {
                if (action.equals("guess_ready"))
                {
                    handleReadyMessage(json);
                }
                else if (action.equals("guess_game"))
                {
                    handleGameMessage(json);
                }
                else if (action.equals("guess_reward"))
                {
                    handleRewardMessage(json);
                }
                else if (action.equals("delay.check"))
                {

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void handleReadyMessage(String data)
    {
        try
        {
            IM.ReadyMessage readyMsg = JSONUtils.fromJson(data, IM.ReadyMessage.class);
            if (readyMsg != null)
            {
                Activity activity = ActivityManager.instance().getCurrentActivity();
                // The activity class is loaded by name at run time; if it is absent,
                // ClassNotFoundException is printed and no screen opens.
                Class<?> aClass = Class.forName("com.welnotix.android.activity.GuessActivity");
                Intent intent = new Intent(activity, aClass);
                intent.putExtra("readyMsg", readyMsg);
                // The current activity is the launch context, and the parsed message travels as
                // the readyMsg extra.
                activity.startActivity(intent);
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public static void handleGameMessage(String data)
    {
        IM.GameMessage gameMsg = JSONUtils.fromJson(data, IM.GameMessage.class);
        // A null parse result publishes nothing; the same holds for reward messages.
        if (gameMsg != null)
        {
            DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_KEY_GUESS_MESSAGE, gameMsg);
        }
    }

    public static void handleRewardMessage(String data)
    {
        IM.GameRewardMessage gameRewardMsg = JSONUtils.fromJson(data, IM.GameRewardMessage.class);
        if (gameRewardMsg != null)
        {
            DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_KEY_GUESS_MESSAGE_RET, gameRewardMsg);
        }

    }
}

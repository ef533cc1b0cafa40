/*
 * Holds one static Context, set by init, and reads each prompt from it on every call, so the text
 * follows that context's locale. Call init before using any getter.
 */
package com.welnotix.android.widget.dialog_string;

import android.content.Context;

import com.welnotix.android.R;

/**
 * The prompts that the login dialogs show, by the action that needed a login. They are read from
 * the string resources of the context given to {@link #init}; before that they are empty.
 */
public final class DialogString {

    /**
     * Shared by every getter and replaced by each init call.
     */
    private static Context context;

    private DialogString() {
    }

    public static void init(Context context) {
        // The application context is kept when there is one, so that the static field does not
        // keep an Activity alive.
        DialogString.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static String get(int resId) {
        // Returns an empty string instead of throwing when init has not run.
        return context == null ? "" : context.getString(resId);
    }

    public static String getLoginTip() {
        return get(R.string.dialog_string_login_tip);
    }

    public static String getLoginHint() {
        return get(R.string.dialog_string_login_hint);
    }

    public static String getLoginPrompt() {
        return get(R.string.dialog_string_login_prompt);
    }

    public static String getChatLoginTip() {
        return get(R.string.dialog_string_chat_login_tip);
    }

    public static String getGameLoginTip() {
        return get(R.string.dialog_string_game_login_tip);
    }

    public static String getFreeGiftLoginTip() {
        return get(R.string.dialog_string_free_gift_login_tip);
    }

    public static String getSendGiftLoginTip() {
        return get(R.string.dialog_string_send_gift_login_tip);
    }

    /**
     * Reads the same resource as getSendGiftLoginTip, so the three send-gift getters return the
     * same text.
     */
    public static String getSendGiftLoginText() {
        return get(R.string.dialog_string_send_gift_login_tip);
    }

    /**
     * Same resource again as getSendGiftLoginTip.
     */
    public static String getSendGiftLoginMessage() {
        return get(R.string.dialog_string_send_gift_login_tip);
    }

    public static String getSelectTargetLoginTip() {
        return get(R.string.dialog_string_select_target_login_tip);
    }

    public static String getBuyGuardLoginTip() {
        return get(R.string.dialog_string_buy_guard_login_tip);
    }

    public static String getmChooseGrabRedPacketPrompt() {
        return get(R.string.dialog_string_grab_red_packet_prompt);
    }

    public static String getmClickChatEdittextPrompt() {
        return get(R.string.dialog_string_chat_edit_prompt);
    }

    public static String getmClickOtherUserPrompt() {
        return get(R.string.dialog_string_other_user_prompt);
    }
}

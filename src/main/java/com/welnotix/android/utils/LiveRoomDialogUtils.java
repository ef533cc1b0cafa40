/*
 * Rations the pop-up dialogs shown in a live room. checkShowDialog is the gate: it refuses while a
 * dialog is marked shown through setState or the upgrade dialog is up, then applies per-dialog
 * quotas kept in Preferences under keys suffixed with the user id, so each account counts
 * separately. Each check method reads the record its matching save method writes, so callers check
 * before showing and save after. The first- and second-charge checks reset their counters when the
 * last record is from another day, and the first-charge and charge-after-gift dialogs exclude each
 * other's rooms.
 */
package com.welnotix.android.utils;

import android.text.TextUtils;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.widget.dialog.UpgradeDialog;

public class LiveRoomDialogUtils {

    /**
     * Dialog indices for checkShowDialog and setState; only 2, 4, 5 and 9 have quotas, the rest
     * pass whenever no dialog is showing.
     */
    public static final int SendMessageGiftDialog = 2;
    public static final int LuckyBoxDialog = 3;
    public static final int FirstChargeDialog = 4;
    public static final int SecondChargeDialog = 5;
    public static final int SmallGiftDialog = 6;
    public static final int SGCheckRoseDialog = 7;
    public static final int SendRedPacketDialog = 8; //红包弹窗
    public static final int ChargeAfterGiftDialog = 9; //充值+1弹窗
    public static final int SendChatForRDialog = 10;//开讲输入弹窗
    public static final int SignGiftDialogIndex = 1; //关注赠送礼物

    /**
     * Written by setState and reset by clear.
     */
    private static int showIndex;
    /**
     * While true, checkShowDialog refuses every dialog.
     */
    public static boolean mDialogisShow;
    public static boolean isWaitingShowSendMessageDialog;  //等待显示赠送飘屏弹窗
    public static boolean isWaitingShowQuickSpeak; //等待显示赠送开讲弹窗
    /** The first-message gift dialog's claim button was pressed (SendMessageGiftDialog). */
    public static boolean claimClicked;

    /**
     * Delays in milliseconds: 15 s, 25 s and 2 min.
     */
    public static final int firstChargeSpan = 15 * 1000;
    public static final int sendMessageSpan = 25 * 1000;

    public static final int quickSpeakSpan = 2 * 60 * 1000;

    public static void setState(int showIndex,boolean isShow){
        LiveRoomDialogUtils.showIndex = showIndex;
        LiveRoomDialogUtils.mDialogisShow = isShow;
    }

    private static boolean isUpgradeDlgShowing(){
        if(UpgradeDialog.getInstance() != null && UpgradeDialog.getInstance().isShowing()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Example: with no dialog marked shown and no upgrade dialog, SmallGiftDialog returns true at
     * once, while FirstChargeDialog depends on its stored quota.
     */
    public static boolean checkShowDialog(int curDialogIndex){

        if(mDialogisShow || isUpgradeDlgShowing()){
            return false;
        }

        if(curDialogIndex == SendMessageGiftDialog){   //day 2 times
            return checkSendMessageGift();
        }else if(curDialogIndex == FirstChargeDialog){
            return checkAllowPopFirstChargeDlg();
        }else if(curDialogIndex == SecondChargeDialog){
            return checkAllowPopSecondChargeDlg();
        }else if(curDialogIndex == ChargeAfterGiftDialog){
            return checkAllowPopChargeAfterGiftDialog();
        }

        return true;
    }

    /**
     * 每天在一个房间只弹一次，其他房间不超过两次
     * @return
     */
    private static boolean checkSendMessageGift(){
        // Record format is "time,count,roomId", written by saveSendMessageDialogInfo; no record
        // means never shown, so the dialog may show.
        String cont = Preferences.getString("send_message_gift_cont"+UserUtils.getUserId(), "");
        if (TextUtils.isEmpty(cont)) {
            return true;
        }
        try {
            boolean isCanShow = true;

            String[] splits = cont.split(",");
            // A record that doesn't split into exactly three parts is ignored and the dialog is
            // allowed.
            if (splits != null && splits.length == 3) {
                long lastTime = Long.valueOf(splits[0]);
                int curDayCount = Integer.valueOf(splits[1]);
                long lastRoomId = Long.valueOf(splits[2]);

                boolean lastIsToday = com.welnotix.android.sdk.lib.util.TimeUtils.isTheSameDay(lastTime, System.currentTimeMillis());
                // Example: record "T,2,88" with T today blocks in every room; "T,1,88" blocks only
                // in room 88.
                if (lastIsToday && curDayCount > 1) {
                    isCanShow = false;
                }
                if (lastIsToday && lastRoomId == LiveCommonData.getRoomId()) {
                    isCanShow = false;
                }
            }
            return isCanShow;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A malformed number in the record lands here and allows the dialog.
        return true;
    }

    public static void saveSendMessageDialogInfo(){
        String cont = Preferences.getString("send_message_gift_cont"+UserUtils.getUserId(), "");
        long curTime = System.currentTimeMillis();
        // No record gives a count of 1, a record from another day restarts at 1, and a nonempty
        // record that isn't three fields leaves 0.
        int tempCount = 0;
        if(!TextUtils.isEmpty(cont)){
            String[] splits = cont.split(",");
            if (splits != null && splits.length == 3) {
                // Unlike the check, a malformed number here throws out of this method.
                long lastTime = Long.valueOf(splits[0]);
                int curDayCount = Integer.valueOf(splits[1]);

                boolean lastIsToday = com.welnotix.android.sdk.lib.util.TimeUtils.isTheSameDay(lastTime, curTime);
                if(lastIsToday){
                    tempCount = curDayCount + 1;
                }else{
                    tempCount = 1;
                }
            }
        }else{
            tempCount ++;
        }

        // The current time and room replace the previous ones, so only the latest room is
        // remembered.
        String contNew = curTime + "," + tempCount + "," + LiveCommonData.getRoomId();
        // commit writes synchronously, so the next check already reads the new record.
        Preferences.edit().putString("send_message_gift_cont"+ UserUtils.getUserId(), contNew).commit();
    }

    /**
     * 每天在一个房间只弹一次，其他房间不超过三次
     * @return
     */
    public static boolean checkQuickSpeak(){
        // Same record layout and rules as checkSendMessageGift under its own key, but blocked only
        // once today's stored count is above 2.
        String cont = Preferences.getString("send_quick_speak_cont"+UserUtils.getUserId(), "");
        if (TextUtils.isEmpty(cont)) {
            return true;
        }
        try {
            boolean isCanShow = true;

            String[] splits = cont.split(",");
            if (splits != null && splits.length == 3) {
                long lastTime = Long.valueOf(splits[0]);
                int curDayCount = Integer.valueOf(splits[1]);
                long lastRoomId = Long.valueOf(splits[2]);

                boolean lastIsToday = com.welnotix.android.sdk.lib.util.TimeUtils.isTheSameDay(lastTime, System.currentTimeMillis());
                if (lastIsToday && curDayCount > 2) {
                    isCanShow = false;
                }
                if (lastIsToday && lastRoomId == LiveCommonData.getRoomId()) {
                    isCanShow = false;
                }
            }
            return isCanShow;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Mirrors saveSendMessageDialogInfo under the quick-speak key.
     */
    public static void saveQuickSpeakInfo(){
        String cont = Preferences.getString("send_quick_speak_cont"+UserUtils.getUserId(), "");
        long curTime = System.currentTimeMillis();
        int tempCount = 0;
        if(!TextUtils.isEmpty(cont)){
            String[] splits = cont.split(",");
            if (splits != null && splits.length == 3) {
                long lastTime = Long.valueOf(splits[0]);
                int curDayCount = Integer.valueOf(splits[1]);

                boolean lastIsToday = com.welnotix.android.sdk.lib.util.TimeUtils.isTheSameDay(lastTime, curTime);
                if(lastIsToday){
                    tempCount = curDayCount + 1;
                }else{
                    tempCount = 1;
                }
            }
        }else{
            tempCount ++;
        }

        String contNew = curTime + "," + tempCount + "," + LiveCommonData.getRoomId();
        Preferences.edit().putString("send_quick_speak_cont"+ UserUtils.getUserId(), contNew).commit();
    }

    /**
     * 首充：每个房间每天只弹一次，每天最多三次
     * @return
     */
    public static boolean checkAllowPopFirstChargeDlg(){
        // The room where the charge-after-gift dialog was recorded never gets the first-charge
        // dialog.
        boolean isRoomIdEqual = false;
        String cacheRoomId = Preferences.getString("show_sendgift_charge_alert_roomId" + UserUtils.getUserId(), "");
        if(!cacheRoomId.equals("" + LiveCommonData.getRoomId())){
            isRoomIdEqual = false;
        }else{
            isRoomIdEqual = true;
        }
        if(isRoomIdEqual){
            return false;
        }

        boolean isCanShow = true;
        long last = Preferences.getLong("first_charge_dialog_last_time" + UserUtils.getUserId(), 0);

        // Within the same day, allowed while fewer than three were shown and the current room
        // isn't listed; isSameRoom is true when the room is absent. Example: list "11,22", count
        // 1, room 22 gives false.
        if(com.welnotix.android.sdk.lib.util.TimeUtils.isToday(last)){
            int count = Preferences.getInt("first_charge_dialog_count" + UserUtils.getUserId(), 0);
            String room_ids = Preferences.getString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "");
            boolean isSameRoom = true;
            if(!TextUtils.isEmpty(room_ids)){
                String[] roomIdsArr = room_ids.split(",");
                if(roomIdsArr != null){
                    for(String roomId : roomIdsArr){
                        if(roomId.equals("" + LiveCommonData.getRoomId())){
                            isSameRoom = false;
                        }
                    }
                }
            }
            isCanShow = count < 3 && isSameRoom;
        }else{
            // On a new day both counters are cleared and the dialog is allowed; the stored time
            // changes only in saveFirstChargePreference.
            Preferences.edit().putInt("first_charge_dialog_count" + UserUtils.getUserId(), 0).apply();
            Preferences.edit().putString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "").apply();
        }

        return isCanShow;
    }

    /**
     * 二充，一天一次
     * @return
     */
    public static boolean checkAllowPopSecondChargeDlg(){
        boolean isCanShow = true;
        long last = Preferences.getLong("second_charge_dialog_last_time" + UserUtils.getUserId(), 0);

        if(com.welnotix.android.sdk.lib.util.TimeUtils.isToday(last)){
            int count = Preferences.getInt("second_charge_dialog_count" + UserUtils.getUserId(), 0);

            // At most one per calendar day, judged from the last saved time.
            isCanShow = count < 1;
        }else{
            Preferences.edit().putInt("second_charge_dialog_count" + UserUtils.getUserId(), 0).apply();
        }

        return isCanShow;
    }

    /**
     * 只弹一次，且不在已弹过首充的房间弹出
     * @return
     */
    public static boolean checkAllowPopChargeAfterGiftDialog(){
        // Once saveChargeAfterGiftPreference has set this flag, the dialog never shows again for
        // this user.
        boolean isAlert = Preferences.getBoolean("show_sendgift_charge_alert" + UserUtils.getUserId(), false);
        if(isAlert){
            return !isAlert;
        }

        // Reuses the first-charge room list, which only checkAllowPopFirstChargeDlg clears on a
        // new day.
        String room_ids = Preferences.getString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "");
        boolean isSameRoom = true;
        if(!TextUtils.isEmpty(room_ids)){
            String[] roomIdsArr = room_ids.split(",");
            if(roomIdsArr != null){
                for(String roomId : roomIdsArr){
                    if(roomId.equals("" + LiveCommonData.getRoomId())){
                        isSameRoom = false;
                    }
                }
            }
        }

        return isSameRoom;
    }

    /**
     * 保存首充的偏好设置
     */
    public static void saveFirstChargePreference(){
        // Count, room list and time are written by separate apply calls, each asynchronous.
        int count = Preferences.getInt("first_charge_dialog_count" + UserUtils.getUserId(), 0);
        Preferences.edit().putInt("first_charge_dialog_count" + UserUtils.getUserId(), ++count).apply();
        String room_ids = Preferences.getString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "");
        // Appends the current room, so "11" becomes "11,22"; a room already listed is appended
        // again.
        String newRoomIds = TextUtils.isEmpty(room_ids) ? LiveCommonData.getRoomId() + "" : room_ids + "," + LiveCommonData.getRoomId();
        Preferences.edit().putString("first_charge_dialog_room_ids" + UserUtils.getUserId(), newRoomIds).apply();
        Preferences.edit().putLong("first_charge_dialog_last_time" + UserUtils.getUserId(), System.currentTimeMillis()).apply();
    }

    /**
     * 保存二冲的偏好设置
     */
    public static void saveSecondChargePreference(){
        int count = Preferences.getInt("second_charge_dialog_count" + UserUtils.getUserId(), 0);
        Preferences.edit().putInt("second_charge_dialog_count" + UserUtils.getUserId(), ++count).apply();
        Preferences.edit().putLong("second_charge_dialog_last_time" + UserUtils.getUserId(), System.currentTimeMillis()).apply();

    }

    /**
     * 保存充值+1弹窗的偏好设置
     */
    public static void saveChargeAfterGiftPreference(){
        // The room stored with the flag is then excluded by checkAllowPopFirstChargeDlg.
        Preferences.edit().putBoolean("show_sendgift_charge_alert" + UserUtils.getUserId(), true).apply();
        Preferences.edit().putString("show_sendgift_charge_alert_roomId" + UserUtils.getUserId(),  ""+LiveCommonData.getRoomId()).apply();

    }

    /**
     * Resets only these in-memory flags; isWaitingShowQuickSpeak, claimClicked and all stored
     * quotas keep their values.
     */
    public static void clear(){
        showIndex = 0;
        mDialogisShow = false;
        isWaitingShowSendMessageDialog = false;
    }
}

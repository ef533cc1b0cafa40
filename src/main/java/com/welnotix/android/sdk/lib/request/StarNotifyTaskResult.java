/*
 * Carries four task-reminder flags. Unlike its sibling results no field has @SerializedName, so
 * each field's own snake_case name is its JSON key and renaming one changes what it reads. A flag
 * stays false unless the response sets it. The getters use the is prefix on those same names.
 */
package com.welnotix.android.sdk.lib.request;

/**
 * Description: 任务提醒数据。
 */
public class StarNotifyTaskResult extends BaseResult {
    /**
     * 新人首次送礼入库
     */
    private boolean  new_user_first_gift;
    /**
     * 豪华礼物提醒 GIFT: 对应豪华礼物游戏
     */
    private boolean game_gift;
    /**
     * 充值宝箱提醒 GIFT: 对应充值宝箱游戏
     */
    private boolean charge_box;

    /**
     * 查看新人任务
     */
    private boolean new_user_task;

    public boolean isNew_user_first_gift() {
        return new_user_first_gift;
    }

    public void setNew_user_first_gift(boolean new_user_first_gift) {
        this.new_user_first_gift = new_user_first_gift;
    }

    public boolean isGame_gift() {
        return game_gift;
    }

    public void setGame_gift(boolean game_gift) {
        this.game_gift = game_gift;
    }

    public boolean isCharge_box() {
        return charge_box;
    }

    public void setCharge_box(boolean charge_box) {
        this.charge_box = charge_box;
    }

    public boolean isNew_user_task() {
        return new_user_task;
    }

    public void setNew_user_task(boolean new_user_task) {
        this.new_user_task = new_user_task;
    }
}

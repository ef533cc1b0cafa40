/*
 * Holds prompt texts and a gift id, with built-in defaults, so each getter returns usable content
 * even when nothing sets it. The fields come in pairs numbered 1 and 2: a button label, a message
 * line and a hint line.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * Description: 私聊付费配置
 */

public class ImPayTipConfig implements Serializable {
    private String but_txt_1 = "去直播间";
    private String but_txt_2 = "送飞机";
    /**
     * 消息列表提示文案
     */
    private String text_message_1 = "和主播聊得这么久了，快去直播间送个礼物撩一撩~";
    private String text_message_2 = "今日额度已用完，给主播送个大飞机，立即解锁私聊限制~";

    /**
     * 解锁条件提示文本
     */
    private String text_hint_1 = "送完礼物立即成为好友，即可继续私聊";
    /**
     * Its default matches text_hint_1, so both variants show the same hint unless one of them is
     * replaced.
     */
    private String text_hint_2 = "送完礼物立即成为好友，即可继续私聊";

    /**
     * 对应的礼物id
     */
    private long gift_id = 928;

    public String getBut_txt_1() {
        return but_txt_1;
    }

    public String getBut_txt_2() {
        return but_txt_2;
    }

    /**
     * Returns the built-in default unless setGift_id has replaced it.
     */
    public long getGift_id() {
        return gift_id;
    }

    public String getText_hint_1() {
        return text_hint_1;
    }

    public String getText_hint_2() {
        return text_hint_2;
    }

    public String getText_message_1() {
        return text_message_1;
    }

    public String getText_message_2() {
        return text_message_2;
    }

    public void setBut_txt_1(String but_txt_1) {
        this.but_txt_1 = but_txt_1;
    }

    public void setBut_txt_2(String but_txt_2) {
        this.but_txt_2 = but_txt_2;
    }

    public void setGift_id(long gift_id) {
        this.gift_id = gift_id;
    }

    public void setText_hint_1(String text_hint_1) {
        this.text_hint_1 = text_hint_1;
    }

    public void setText_hint_2(String text_hint_2) {
        this.text_hint_2 = text_hint_2;
    }

    public void setText_message_1(String text_message_1) {
        this.text_message_1 = text_message_1;
    }

    public void setText_message_2(String text_message_2) {
        this.text_message_2 = text_message_2;
    }
}

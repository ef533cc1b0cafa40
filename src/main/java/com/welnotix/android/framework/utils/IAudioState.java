package com.welnotix.android.framework.utils;

import io.rong.imkit.manager.AudioStateMessage;

/**
 * 语音消息状态机接口
 *
 */

abstract class IAudioState {

    /**
     * 子状态进入状态机的时候，会先走这一步
     */
    void enter(){

    }

    /**
     * 这里做消息处理，不同的子状态机就在这里根据指令不同做自己的消息处理
     */
    abstract void handleMessage(AudioStateMessage message);
}

package com.welnotix.android.sdk.lib.request;

/**
 * The answer to the red packet page's daily check-in (GameAPI.signRedPacket): its code and message
 * say whether the reward was given.
 */
public class RedPacketSignResult extends BaseResult {
}

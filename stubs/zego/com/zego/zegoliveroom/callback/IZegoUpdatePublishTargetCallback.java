// Stand-in for ZEGO's IZegoUpdatePublishTargetCallback: result of adding a relay target.
package com.zego.zegoliveroom.callback;

public interface IZegoUpdatePublishTargetCallback {
    void onUpdatePublishTargetState(int errorCode, String streamID);
}

// Stand-in for the Agora RTC SDK's RtcEngineConfig: what an engine is created with.
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public IRtcEngineEventHandler mEventHandler;
}

// The audio link-mic heartbeat run by another process.
package com.welnotix.android;

interface ILianmaiInterface {
    void startAudioHeatBeat(long userid, long roomid);
    void stopAudioHeatBeat();
}

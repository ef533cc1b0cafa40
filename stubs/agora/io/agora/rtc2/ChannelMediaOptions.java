// Stand-in for the Agora RTC SDK's ChannelMediaOptions: the role and the tracks of a channel join.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer clientRoleType;
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
}

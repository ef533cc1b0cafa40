// Stand-in for RongCloud IM kit's AudioStateMessage: a command handed to the voice recording state machine.
package io.rong.imkit.manager;

public class AudioStateMessage {
    public int what;
    public Object obj;

    public static AudioStateMessage obtain() {
        return new AudioStateMessage();
    }
}

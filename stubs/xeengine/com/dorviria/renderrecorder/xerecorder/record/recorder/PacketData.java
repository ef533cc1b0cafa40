// Stand-in for the XEngine SDK's PacketData: one block of recorded audio.
package com.dorviria.renderrecorder.xerecorder.record.recorder;

import java.nio.ByteBuffer;

public class PacketData {
    public ByteBuffer data;
    public int size;
    public long timestampUs;
}

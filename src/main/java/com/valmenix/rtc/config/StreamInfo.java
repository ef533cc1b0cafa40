/*
 * Describes one stream by its id, with an optional channel name, a render surface of any type, an
 * audio flag, an orientation flag and a stream type.
 */
package com.valmenix.rtc.config;

public class StreamInfo {
  public String streamId;
  public boolean audioEnable;
  public String channelName;
  public Object surface;
  /**
   * Stays BIG unless the constructor taking a StreamType sets it.
   */
  public StreamType streamType = StreamType.BIG;
  public boolean isHorizontal;
  public StreamInfo(boolean audioEnable, String streamId) {
    this.audioEnable = audioEnable;
    this.streamId = streamId;
  }

  public StreamInfo(String streamId, Object surface, StreamType stream) {
    this.streamId = streamId;
    this.surface = surface;
    this.streamType = stream;
  }

  public StreamInfo(String streamId, String channelName, Object surface) {
    this.streamId = streamId;
    this.channelName = channelName;
    this.surface = surface;
  }

  public StreamInfo(String streamId, Object surface) {
    this.streamId = streamId;
    this.surface = surface;
  }


  /**
   * audioEnable and isHorizontal are left out of this text.
   */
  @Override
  public String toString() {
    return "StreamInfo{" +
            "streamId='" + streamId + '\'' +
            ", channelName='" + channelName + '\'' +
            ", surface=" + surface +
            ", streamType=" + streamType +
            '}';
  }
}

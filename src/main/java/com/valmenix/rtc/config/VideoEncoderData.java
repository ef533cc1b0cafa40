/*
 * Agora video encoder settings, defaulting to a 720 by 1280 frame at 15 fps with bitrate 0.
 */
package com.valmenix.rtc.config;

import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * Description: 视频编码设置
 */
public class VideoEncoderData {
  public int encodeWidth = 720;
  public int encodeHeight = 1280;
  public VideoEncoderConfiguration.FRAME_RATE fps = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
  public int bitrate = 0;
}

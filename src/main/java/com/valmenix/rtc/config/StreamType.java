package com.valmenix.rtc.config;

/**
 * Which of a publisher's two streams to pull: the full-quality one or the small low-bitrate one.
 */
public enum StreamType {
  BIG,
  SMALL
}

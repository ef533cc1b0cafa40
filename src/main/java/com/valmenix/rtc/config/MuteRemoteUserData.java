/*
 * Targets one remote user with either a mute flag or a volume. Each constructor sets one of them
 * and leaves the other at 0 or false.
 */
package com.valmenix.rtc.config;

/**
 * Description: 解除流的订阅
 */
public class MuteRemoteUserData {
  public int userId;
  public int volume;
  public boolean mute;

  public MuteRemoteUserData(int userId, boolean mute) {
    this.userId = userId;
    this.mute = mute;
  }

  public MuteRemoteUserData(int userId, int volume) {
    this.userId = userId;
    this.volume = volume;
  }

  @Override
  public String toString() {
    return "MuteRemoteUserData{" +
            "userId=" + userId +
            ", mute=" + mute +
            '}';
  }
}

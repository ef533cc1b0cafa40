/*
 * Collects a socket connection report: device and app details, user and room, network state, error
 * text and count, a success flag, and start and end times. The fields are set only through
 * setters, and toString is how the data leaves the object. It serializes all fields to JSON with
 * JSONUtils and Base64-encodes the result with Base64Coder.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.Base64Coder;

import java.io.Serializable;

public class SocketIoErrorData implements Serializable {
  private static final long serialVersionUID = -3961566085111344321L;
  @SerializedName("platform")
  private String platform;
  @SerializedName("model")
  private String model;
  @SerializedName("os")
  private String os;
  @SerializedName("appVersion")
  private String appVersion;
  @SerializedName("channel")
  private String channel;
  @SerializedName("socketUrl")
  private String socketUrl;
  @SerializedName("userName")
  private String userName;
  /**
   * userId, userLevel and roomId are primitives, so a report that never sets them still carries 0
   * for each.
   */
  @SerializedName("userId")
  private long userId;
  @SerializedName("userLevel")
  private long userLevel;
  @SerializedName("location")
  private String location;
  /**
   * The two network flags are set independently; nothing here keeps them mutually exclusive.
   */
  @SerializedName("mobileNet")
  private boolean mobileNet;
  @SerializedName("wifiMode")
  private boolean wifiMode;
  @SerializedName("roomId")
  private long roomId;
  @SerializedName("errorMessage")
  private String errorMessage;
  @SerializedName("errorCount")
  private int errorCount;
  @SerializedName("success")
  private boolean success;
  /**
   * Start and end times are stored as given; their unit and clock are whatever the caller uses.
   */
  @SerializedName("startTime")
  private long startTime;
  @SerializedName("endTime")
  private long endTime;

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setSocketUrl(String socketUrl) {
    this.socketUrl = socketUrl;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setUserLevel(long userLevel) {
    this.userLevel = userLevel;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setMobileNet(boolean mobileNet) {
    this.mobileNet = mobileNet;
  }

  public void setWifiMode(boolean wifiMode) {
    this.wifiMode = wifiMode;
  }

  public void setRoomId(long roomId) {
    this.roomId = roomId;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setErrorCount(int errorCount) {
    this.errorCount = errorCount;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  @Override
  public String toString() {
    // The output is Base64 text rather than readable JSON, so logging this object shows encoded
    // data that must be decoded before inspecting.
    return Base64Coder.encodeString(JSONUtils.toJsonString(this));
  }
}

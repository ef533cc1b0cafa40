/*
 * Pairs the TextureView to render into with the id of the room it belongs to.
 */
package com.valmenix.rtc.config;

import android.view.TextureView;

import java.io.Serializable;

public class ZegoConfig implements Serializable {
  public TextureView textureView;
  public String roomId;

  public ZegoConfig(TextureView textureView, String roomId) {
    this.textureView = textureView;
    this.roomId = roomId;
  }
}

/*
 * Single-method callback that hands its implementer one location string.
 */
package com.welnotix.android.activity.mobile.show;

/**
 * 取得城市名称的回调
 */
public interface CityNameInterface {
    public void getCityName(String location);
}

package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.PlazaData;

/**
 * The plaza page's answer: its banners, recommended, stage and hot rooms and labels, as PlazaData
 * holds them.
 */
public class PlazaResult extends PlazaData {
}

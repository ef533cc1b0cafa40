/*
 * Typed response whose payload is a TreasureBoxInfo, built on the SDK's generic DataResult.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.TreasureBoxInfo;

import java.io.Serializable;

public class TreasureBoxInfoResult extends com.welnotix.android.sdk.lib.request.DataResult<TreasureBoxInfo> implements Serializable{
}

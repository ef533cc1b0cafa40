package com.welnotix.android.autosize.internal;

/**
 * 不希望指定的 {@link android.app.Activity} 或 {@link android.app.Fragment} 适配单位或适配尺寸则让该 {@link android.app.Activity}, {@link android.app.Fragment} 实现此接口
 */
public interface CancelAdapt {

}

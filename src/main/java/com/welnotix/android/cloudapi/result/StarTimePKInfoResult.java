/*
 * Types the inherited data list so each element parses into a StarTimePKInfoBean.
 */
package com.welnotix.android.cloudapi.result;

public class StarTimePKInfoResult extends DataListResult<StarTimePKInfoBean> {

    private static final long serialVersionUID = -1839746089219153008L;
}

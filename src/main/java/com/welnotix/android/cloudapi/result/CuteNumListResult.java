package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.CuteNum;

/**
 * A page of nice numbers (pretty account numbers) on sale.
 */
public class CuteNumListResult extends DataListResult<CuteNum> {

    private static final long serialVersionUID = 1L;

}

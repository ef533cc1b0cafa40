package com.welnotix.android.cloudapi.result;


/**
 * Whether a nickname change costs coins (code 1) or uses a free chance; data holds the cost when there is one.
 */
public class CheckRenameResult extends DataResult<Long> {

    private static final long serialVersionUID = 1L;

}

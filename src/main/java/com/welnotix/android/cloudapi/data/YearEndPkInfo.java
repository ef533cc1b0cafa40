package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * The year-end PK's payload under "data" of YearEndPkInfoResult; its callers read the result's own
 * score, pk flag and type.
 */
public class YearEndPkInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}

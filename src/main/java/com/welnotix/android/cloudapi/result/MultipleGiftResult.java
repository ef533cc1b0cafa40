package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a gift sent to several people at once: for each receiver's id, whether theirs went
 * through.
 */
public class MultipleGiftResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private Map<Long,Boolean> result = new HashMap<>();

    public Map<Long,Boolean> getResult() {
        return result;
    }

    public void setResult(Map<Long,Boolean> result) {
        this.result = result;
    }

}

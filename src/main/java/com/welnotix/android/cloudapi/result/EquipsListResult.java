/*
 * Result holding a list of EquipsEntity under items. getItems returns null until the list is
 * parsed or set, and setItems replaces it.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.EquipsEntity;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class EquipsListResult extends BaseResult implements Serializable {
    private List<EquipsEntity> items;

    public List<EquipsEntity> getItems() {
        return items;
    }

    public void setItems(List<EquipsEntity> items) {
        this.items = items;
    }
}

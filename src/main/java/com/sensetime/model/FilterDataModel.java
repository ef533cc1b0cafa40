/*
 * Serializable list of filter entries, each pairing a BluedFilterType.FILER key with a local path.
 * FilterItemData is a non-static inner class, so each entry holds a reference to its enclosing
 * model and is serialized along with it.
 */
package com.sensetime.model;

import com.sensetime.model.config.BluedFilterType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterDataModel implements Serializable {

    public List<FilterItemData> filterList = new ArrayList<FilterDataModel.FilterItemData>();

    public class FilterItemData implements Serializable {
        public BluedFilterType.FILER key;
        public String localPath;
    }
}

/*
 * Lists the selectable filters, each pairing a filter name string with an icon drawable and a
 * label string resource, and loads the "filter_portrait" filter items through FileUtils.
 */
package com.faceunity.ui.entity;

import android.content.Context;

import com.faceunity.R;
import com.sensetime.model.FilterItem;
import com.sensetime.utils.FileUtils;

import java.util.ArrayList;

/**
 * DESC：滤镜
 */
public enum FilterEnum {

    /**
     * The nature constant maps to "origin" with the empty-beauty icon and the recover label, while
     * the others pair a suffixed filter name with its matching drawable.
     */
    nature("origin", R.drawable.icon_beauty_null, R.string.recover_null),
    bailiang("bailiang2", R.drawable.bailiang2, R.string.bailiang),
    fennen("fennen1", R.drawable.fennen1, R.string.fennen),
    xiaoqingxin("xiaoqingxin6", R.drawable.xiaoqingxin6, R.string.qingxin),
    lengsediao("lengsediao1", R.drawable.lengsediao1, R.string.lengsediao),
    nuansediao("nuansediao1", R.drawable.nuansediao1, R.string.nuansediao);


    private String filterName;
    private int resId;
    private int description;


    FilterEnum(String filterName, int resId, int description) {
        this.filterName = filterName;
        this.resId = resId;
        this.description = description;
    }

    /**
     * Reads none of the enum constants; the list comes wholly from FileUtils for the given
     * context.
     */
    public static ArrayList<FilterItem> loadFilterItems(Context context) {
        return FileUtils.getFilterItems(context, "filter_portrait");
    }
}

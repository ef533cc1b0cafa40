/*
 * One page of SkillOrder results, with total, page count and page size.
 */
package com.valmenix.room.av.data;

import java.io.Serializable;
import java.util.List;

public class AvOrderListData implements Serializable {
    public int total;
    public int pages;
    public int pageSize;

    public List<SkillOrder> list;
}

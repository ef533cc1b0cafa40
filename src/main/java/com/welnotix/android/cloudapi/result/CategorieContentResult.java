package com.welnotix.android.cloudapi.result;

/**
 * One category's rooms, a page at a time (categories/{id}/stars, /all-stars), read as a label list.
 */
public class CategorieContentResult extends LableListResult {
}

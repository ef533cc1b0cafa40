package com.welnotix.android.utils

/**
 * One row of a list that mixes row kinds: the kind (its ItemType gives the view type) and the
 * data the row shows.
 */
class TypeViewData(val type: ItemType, val data: Any?)

/*
 * Class simple names that mmkvUpData compares each value's runtime class against.
 */
@file:JvmName("MMKVFragmentKt")

package com.welnotix.android.utils.explorer.mmkv

var STRING = "String"

var INTEGER = "Integer"

var LONG = "Long"

var HASHSET = "HashSet"

var BOOLEAN = "Boolean"

var FLOAT = "Float"

/*
 * Auxiliary units that adaptation may apply, with NONE meaning none.
 */
package com.welnotix.android.autosize.unit;

public enum Subunits {
    NONE,//不需要适配辅助单位
    PT,
    IN,
    MM
}

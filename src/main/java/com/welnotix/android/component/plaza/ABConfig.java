/*
 * Declares an empty public class with no fields or methods.
 */
package com.welnotix.android.component.plaza;

public class ABConfig {
}

/*
 * Keys for bulk unregistration in CommandCenter; MAIN_ACTIVITY is the only group.
 */
package com.welnotix.android.control.command;

public enum GroupID {
    MAIN_ACTIVITY;
}

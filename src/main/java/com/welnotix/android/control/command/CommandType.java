/*
 * TO_MODULE commands make CommandCenter load their module before dispatch.
 */
package com.welnotix.android.control.command;

public enum CommandType {
    FROM_MODULE,
    TO_MODULE
}

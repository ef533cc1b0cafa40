/*
 * Declares an empty interface with no constants or methods.
 */
package com.welnotix.android.widget.live.chat;

public interface RoomMessageControlType {
}

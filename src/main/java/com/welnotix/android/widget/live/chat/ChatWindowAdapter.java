/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.welnotix.android.widget.live.chat;

public class ChatWindowAdapter {
}

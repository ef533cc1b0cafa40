/*
 * Lists the seven modules that each CommandID constant names as its owner.
 */
package com.welnotix.android.modules;

public enum ModuleID {
    USER_SYSTEM,
    GLOBAL,
    SHOP,
    LIVE,
    SOCKET,
    IM_SOCKET,
    GAME_SOCKET
}

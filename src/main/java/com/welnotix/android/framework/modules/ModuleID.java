/*
 * Names the seven modules that CommandID constants are tagged with.
 */
package com.welnotix.android.framework.modules;

public enum ModuleID {
	USER_SYSTEM,
	GLOBAL,
	SHOP,
	LIVE,
	SOCKET,
	IM_SOCKET,
	GAME_SOCKET
}

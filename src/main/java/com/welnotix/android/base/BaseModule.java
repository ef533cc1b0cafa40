/*
 * Abstract base for non-UI modules, each identified by id(). onCreate builds a Method map through
 * the subclass's onLoadCommandMap, passes it through an empty assertion hook and registers it with
 * CommandCenter under this module, and onDestroy unregisters it. A NoSuchMethodException raised
 * while the map is built surfaces as a RuntimeException from onCreate.
 */
package com.welnotix.android.base;

import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseModule {

    /**
     * Sentinel that timeOutInMills returns unless a subclass overrides it.
     */
    public static final long TIME_OUT_FOREVER = Long.MIN_VALUE;

    protected abstract ModuleID id();

    protected abstract void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException;

    public long timeOutInMills() {
        return TIME_OUT_FOREVER;
    }

    public void onCreate() {
        Map<CommandID, Method> commandMap = requestCommandMap();
        assertCommandMap(commandMap);
        CommandCenter.instance().registerCommandMap(this, commandMap);
    }

    public void onDestroy() {
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    public void onPreDestroy() {

    }

    /**
     * Each call returns a fresh map; checked exceptions from onLoadCommandMap are wrapped so that
     * onCreate needs no throws clause.
     */
    private Map<CommandID, java.lang.reflect.Method> requestCommandMap() {
        Map<CommandID, java.lang.reflect.Method> commandMap = new HashMap<>();
        try {
            onLoadCommandMap(commandMap);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return commandMap;
    }

    private void assertCommandMap(Map<CommandID, java.lang.reflect.Method> commandMap) {

    }

    protected boolean isMonitorEnabled() {
        return false;
    }
}

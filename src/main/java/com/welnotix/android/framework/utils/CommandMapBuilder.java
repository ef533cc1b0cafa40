package com.welnotix.android.framework.utils;

import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Fluent builder that maps command ids to methods on the target, looked up by name.
 */
public class CommandMapBuilder {
    private Object target;
    private Map<CommandID, Method> methodMap = new HashMap<CommandID, Method>();

    private CommandMapBuilder(Object target) {
        this.target = target;
    }

    /**
     * The given map is used directly, so bindMethod writes into the caller's map.
     */
    private CommandMapBuilder(Object target, Map<CommandID, Method> map) {
        this.target = target;
        this.methodMap = map;
    }

    public static CommandMapBuilder forTarget(Object target) {
        return new CommandMapBuilder(target);
    }

    public static CommandMapBuilder forTargetWithMap(Object target, Map<CommandID, Method> map) {
        return new CommandMapBuilder(target, map);
    }

    /**
     * Looks up the method by name plus the command's parameter types. If none is found, the stack
     * trace is printed and the command stays unbound.
     */
    public CommandMapBuilder bindMethod(CommandID commandID, String callbackMethod) {
        try {
            methodMap.put(commandID, ReflectUtils.getMethod(target.getClass(), callbackMethod,
                    commandID.getParamTypes()));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Passes the target and every bound method to the command center.
     */
    public void register() {
        CommandCenter.instance().registerCommands(target, methodMap);
    }

}

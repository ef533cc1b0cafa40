/*
 * Fluent builder that binds command IDs by name to methods of a target object and hands the result
 * to CommandCenter. Callers start with from or forTarget, chain bindMethod (or build) once per
 * command, then call register. The two-argument factories write into the caller's map instead of a
 * fresh one.
 */
package com.welnotix.android.utils;

import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CommandMapBuilder {
    private Object target;
    private Map<CommandID, Method> methodMap = new HashMap<CommandID, Method>();

    private CommandMapBuilder(Object target) {
        this.target = target;
    }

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

    /** The name most callers use for forTarget. */
    public static CommandMapBuilder from(Object target) {
        return forTarget(target);
    }

    /** The name most callers use for forTargetWithMap: the builder writes into the given map. */
    public static CommandMapBuilder from(Object target, Map<CommandID, Method> map) {
        return forTargetWithMap(target, map);
    }

    public CommandMapBuilder bindMethod(CommandID commandID, String callbackMethod) {
        try {
            // The method is looked up on the target's runtime class using the command's parameter
            // types. Binding an ID twice keeps the later method. A missing method is only printed,
            // so that ID stays unbound while the chain goes on.
            methodMap.put(commandID, ReflectUtils.getMethod(target.getClass(), callbackMethod,
                    commandID.getParamTypes()));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return this;
    }

    /** The name most callers use for bindMethod. */
    public CommandMapBuilder build(CommandID commandID, String callbackMethod) {
        return bindMethod(commandID, callbackMethod);
    }

    public void register() {
        CommandCenter.instance().registerCommandMap(target, methodMap);
    }

}

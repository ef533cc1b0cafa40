package com.welnotix.android.utils;

import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds command ids to methods of a target, found by name and the command's parameter types:
 * from(target, map) fills a map the caller hands on (a module's onLoadCommandMap), register()
 * gives the map to the command center.
 */
public class CommandMapBuilder {

    private final Object target;
    private final Map<CommandID, Method> commandMap;

    private CommandMapBuilder(Object target, Map<CommandID, Method> commandMap) {
        this.target = target;
        this.commandMap = commandMap;
    }

    public static CommandMapBuilder from(Object target) {
        return new CommandMapBuilder(target, new HashMap<CommandID, Method>());
    }

    /** The builder writes into the given map. */
    public static CommandMapBuilder from(Object target, Map<CommandID, Method> commandMap) {
        return new CommandMapBuilder(target, commandMap);
    }

    /** A method that is not there leaves the command unbound, with the error printed. */
    public CommandMapBuilder build(CommandID commandID, String methodName) {
        try {
            commandMap.put(commandID, findMethod(target.getClass(), methodName, commandID.getParamTypes()));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void register() {
        CommandCenter.instance().registerCommandMap(target, commandMap);
    }

    /** The method declared by the class or the nearest superclass, made callable if private. */
    private static Method findMethod(Class<?> type, String name, Class<?>[] paramTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}

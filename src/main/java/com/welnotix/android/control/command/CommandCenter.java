/*
 * Routes Commands to methods of registered target objects by reflection. Registering a target
 * stores a CommandID-to-Executor map for it and indexes the target under ModuleID and then
 * CommandID, so execution can find every target for a command. Optional group membership exists
 * only for bulk unregistration. Executing a command loads its module on demand for TO_MODULE
 * commands and refreshes the module timeout. It then invokes the matching method on each target,
 * returning the last result. The maps are not thread-safe collections, so registration and
 * execution assert the UI thread, and the async variants post to a main-looper handler.
 */
package com.welnotix.android.control.command;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.framework.modules.ModuleManager;
import com.welnotix.android.sdk.lib.util.DebugUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.crash.CrashHelper;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandCenter {

    private static final String TAG = "CommandCenter";

    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static CommandCenter sCommandCenter = new CommandCenter();

    /**
     * Bound to the main looper, so posted commands always execute on the UI thread whatever thread
     * posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Target to its executors, where key presence means "registered". Targets are held strongly
     * until unregistered, which is what checkLeaked scans.
     */
    private HashMap<Object, Map<CommandID, Executor>> mTargetCommandExecutorMap = new HashMap<>();

    /**
     * Reverse index used by doExeCommand to find targets. The add and remove helpers keep it in
     * step with mTargetCommandExecutorMap, and empty inner entries are pruned.
     */
    private Map<ModuleID, Map<CommandID, Set<Object>>> mModuleCommandTargetSetMap = new EnumMap<>(ModuleID.class);

    /**
     * Group to member targets, used only by unRegisterCommandMap(GroupID) and pruned when a target
     * is unregistered alone.
     */
    private Map<GroupID, Set<Object>> mGroupTargetMap = new EnumMap<>(GroupID.class);

    private static final class Executor {
        private Method mMethod;

        @SuppressWarnings("rawtypes")
        private Class[] mParameterTypes;
        @SuppressWarnings("rawtypes")
        private Class mReturnType;

        @SuppressWarnings("rawtypes")
        private Executor(Method method, Class[] parameterTypes, Class returnType) {
            mMethod = method;
            mParameterTypes = parameterTypes;
            mReturnType = returnType;
        }

        @SuppressWarnings({"unused", "unchecked"})
        private <Result> Result execute(Object target, Command command, Class<Result> returnType) {
            assertTypes(command, returnType);
            Object resultObj = null;
            if (EnvironmentUtils.Config.isTestMode()){
                try {
                    resultObj = mMethod.invoke(target, command.getParams());
                }catch (IllegalArgumentException e){
                    throw e;
                }catch (InvocationTargetException e){
                    throw new RuntimeException(e.getTargetException());
                }catch (Exception e){
                    LogUtils.e(e);
                }
            } else {
                try {
                    resultObj = mMethod.invoke(target, command.getParams());
                }catch (Throwable e){
                    LogUtils.e(e);
                }
            }
            // Unchecked cast: returnType is not used to convert anything, so a mismatched Result
            // type fails at the caller.
            return (Result)(resultObj == null ? null : resultObj);
        }

        @SuppressWarnings("unused")
        private <Result> void assertTypes(Command command, Class<Result> returnType) {
        }

        /**
         * A null actual type counts as matching any target type. Otherwise the target must be
         * assignable from the actual type: Object from String is true, String from Object is
         * false.
         */
        private static boolean isTypeMatch(Class<?> target, Class<?> actual) {
            if (actual == null)
                return true;
            return target.isAssignableFrom(actual);
        }
    }

    private CommandCenter() {

    }

    public static CommandCenter instance() {
        return sCommandCenter;
    }

    /**
     * <p>
     * 注册命令目标和它实现命令的方法
     * </p>
     */
    public void registerCommandMap(final Object target, final Map<CommandID, Method> commandMethods, final GroupID groupID) {
        // The plain registration runs before the group is updated, so a duplicate or null map throws
        // before the target is added to the group.
        Set<Object> groupTargetSet = mGroupTargetMap.get(groupID);
        // Rejects a target already in this group before anything is registered.
        if (groupTargetSet != null && groupTargetSet.contains(target))
            throw new IllegalArgumentException("the target[" + target + "] Already in Group[" + groupID + "]!");

        this.registerCommandMap(target, commandMethods);

        // The set is created lazily and put back, since a freshly created set is not in the map
        // yet.
        if (groupTargetSet == null)
            groupTargetSet = new HashSet<>();

        groupTargetSet.add(target);
        mGroupTargetMap.put(groupID, groupTargetSet);
    }

    /**
     * A target may register once; a second call throws even with a different map, so it must be
     * unregistered first. An empty map returns without recording the target, so checkRegister
     * stays false. The grouped overload still adds such a target to its group.
     */
    public void registerCommandMap(final Object target, final Map<CommandID, Method> commandMethods) {
        assertTarget(target);
        DebugUtils.assertCallFromUIThread();

        if (mTargetCommandExecutorMap.containsKey(target))
            throw new IllegalArgumentException("the target[" + target + "] Already registered!");

        if (commandMethods == null)
            throw new IllegalArgumentException("the commandMap must not be null!");

        if (commandMethods.isEmpty())
            return;

        doRegisterCommandMap(target, commandMethods);
    }

    /**
     * For each command, the target is added to the module index before the executor map is stored.
     * The method's parameter and return types are captured once here.
     */
    private void doRegisterCommandMap(Object target, Map<CommandID, Method> commandMethods) {
        Map<CommandID, Executor> executorMap = new EnumMap<>(CommandID.class);

        for (CommandID commandID : commandMethods.keySet()) {
            final Method method = commandMethods.get(commandID);

            final Executor executor = new Executor(method, method.getParameterTypes(), method.getReturnType());
            executorMap.put(commandID, executor);

            addToModuleCommandTargetSetMap(target, commandID);
        }

        mTargetCommandExecutorMap.put(target, executorMap);
    }

    /**
     * Creates the inner module map and target set on demand. For example, the first target for
     * command X in module M creates M→{X→{target}}, and a second target joins the same set.
     */
    private void addToModuleCommandTargetSetMap(Object target, CommandID commandID) {
        Map<CommandID, Set<Object>> moduleCommandTargetSetMap = mModuleCommandTargetSetMap.get(commandID.getModuleID());
        if (moduleCommandTargetSetMap == null)
            moduleCommandTargetSetMap = new EnumMap<>(CommandID.class);

        Set<Object> commandTargetSet = moduleCommandTargetSetMap.get(commandID);
        if (commandTargetSet == null)
            commandTargetSet = new HashSet<>();

        commandTargetSet.add(target);

        moduleCommandTargetSetMap.put(commandID, commandTargetSet);
        mModuleCommandTargetSetMap.put(commandID.getModuleID(), moduleCommandTargetSetMap);
    }

    /**
     * Unregisters every member of the group and drops the whole group entry. An unknown group is a
     * no-op and skips the UI-thread assertion.
     */
    public void unRegisterCommandMap(final GroupID groupID) {
        Set<Object> groupTargetSet = mGroupTargetMap.get(groupID);
        if (groupTargetSet != null) {
            DebugUtils.assertCallFromUIThread();
            for (Object target : groupTargetSet) {
                assertTarget(target);
                doUnRegisterCommandMap(target);
            }
            mGroupTargetMap.remove(groupID);
        }
    }

    /**
     * Removes the target from groups first, deleting any group left empty, then from both command
     * maps. An unregistered target only costs the group scan.
     */
    public void unRegisterCommandMap(final Object target) {
        assertTarget(target);
        DebugUtils.assertCallFromUIThread();

        removeFromGroupTargetSetMap(target);
        doUnRegisterCommandMap(target);
    }

    private void doUnRegisterCommandMap(Object target) {
        // The reverse index is scanned only if the target actually had executors.
        Map<CommandID, Executor> result = mTargetCommandExecutorMap.remove(target);
        if (result != null) {
            removeFromModuleCommandTargetSetMap(target);
        }
    }

    private void removeFromGroupTargetSetMap(Object target) {
        // Iterator.remove lets entries be dropped while walking keySet without a
        // ConcurrentModificationException.
        final Iterator<GroupID> groupIDIterator = mGroupTargetMap.keySet().iterator();
        while (groupIDIterator.hasNext()) {
            final Set<Object> groupTargetsSet = mGroupTargetMap.get(groupIDIterator.next());
            if (groupTargetsSet == null) {
                groupIDIterator.remove();
                continue;
            }

            if (groupTargetsSet.contains(target))
                groupTargetsSet.remove(target);

            if (groupTargetsSet.isEmpty())
                groupIDIterator.remove();
        }
    }

    /**
     * Walks every module and command, so the cost grows with all registrations. Emptied target
     * sets and then emptied modules are removed so later lookups do not keep stale entries.
     */
    private void removeFromModuleCommandTargetSetMap(Object target) {
        final Iterator<ModuleID> targetIdIterator = mModuleCommandTargetSetMap.keySet().iterator();
        while (targetIdIterator.hasNext()) {
            final Map<CommandID, Set<Object>> commandTargetMap = mModuleCommandTargetSetMap.get(targetIdIterator.next());

            final Iterator<CommandID> commandIDIterator = commandTargetMap.keySet().iterator();
            while (commandIDIterator.hasNext()) {
                final Set<Object> targets = commandTargetMap.get(commandIDIterator.next());
                if (targets == null) {
                    commandIDIterator.remove();
                    continue;
                }

                if (targets.contains(target))
                    targets.remove(target);

                if (targets.isEmpty())
                    commandIDIterator.remove();
            }

            if (commandTargetMap.isEmpty())
                targetIdIterator.remove();
        }
    }

    private void assertTarget(Object target) {
        if (target == null)
            throw new IllegalArgumentException("target can not be null!");
    }

    /**
     * <p>
     * 执行命令入口
     * </p>
     */
    public void exeCommand(final Command command) {
        // No null or thread checks here. A null command throws NullPointerException in
        // doExeCommand, which also asserts the UI thread. Any result is discarded.
        doExeCommand(command, null);
    }

    /**
     * fromModuleID must be non-null but does not affect routing. Off the main looper the command
     * is posted, so doExeCommand still runs on the UI thread.
     */
    public void exeCommand(final Command command, final ModuleID fromModuleID) {
        DebugUtils.assertCallFromUIThread();
        assertFromModuleID(fromModuleID);
        assertCommand(command, fromModuleID);

        if (Looper.getMainLooper() == Looper.myLooper()) {
            doExeCommand(command, null);
        } else {
            mHandler.post(() -> doExeCommand(command, null));
        }
    }

    @SuppressWarnings("unchecked")
    public <Result> Result exeCommand(Command command, Class<Result> returnType) {
        assertCommand(command, null);

        if (!command.getId().getCommandType().equals(CommandType.TO_MODULE))
            throw new IllegalArgumentException("id of Command with result must be CommandType.TO_MODULE");

        Result result = doExeCommand(command, returnType);

        return result;
    }

    public void exeCommandAsync(final Command command) {
        this.exeCommandAsync(command, 0);
    }

    /**
     * "millions" is the postDelayed delay in milliseconds. Even 0 posts, so the command runs after
     * the current message rather than inline. The nbsHandler calls bracket the run for runnable
     * instrumentation.
     */
    public void exeCommandAsync(final Command command, int millions) {
        assertCommand(command, null);
        mHandler.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
            @Override
            public void run() {
                if(nbsHandler!=null){
                    nbsHandler.preRunMethod();
                }
                doExeCommand(command, null);
                if(nbsHandler!=null){
                    nbsHandler.sufRunMethod();
                }
            }
        }, millions);
    }

    public void exeCommandAsync(final Command command, final ModuleID fromModuleID) {
        this.exeCommandAsync(command, fromModuleID, 0);
    }

    /**
     * fromModuleID is validated but, like the synchronous variant, not passed on to execution.
     */
    public void exeCommandAsync(final Command command, final ModuleID fromModuleID, int millions) {
        assertFromModuleID(fromModuleID);
        assertCommand(command, fromModuleID);

        mHandler.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
            @Override
            public void run() {
                if(nbsHandler!=null){
                    nbsHandler.preRunMethod();
                }
                doExeCommand(command, null);
                if(nbsHandler!=null){
                    nbsHandler.sufRunMethod();
                }
            }
        }, millions);
    }

    /**
     * <p>
     * 执行命令实现
     * </p>
     */
    @SuppressWarnings("unchecked")
    private synchronized <Result> Result  doExeCommand(final Command command, Class<Result> returnType) {
        DebugUtils.assertCallFromUIThread();

        Result result = null;
        final CommandID id = command.getId();
        final ModuleID moduleID = id.getModuleID();

        if (id.getCommandType().equals(CommandType.TO_MODULE) && !ModuleManager.getInstance().isModuleLoaded(moduleID)) {
            ModuleManager.getInstance().loadModule(moduleID);
        }
        ModuleManager.getInstance().refreshModuleTimeout(moduleID);

        Map<CommandID, Set<Object>> moduleCommandTargetSetMap = mModuleCommandTargetSetMap.get(moduleID);
        if (moduleCommandTargetSetMap == null || moduleCommandTargetSetMap.isEmpty()) {
            mModuleCommandTargetSetMap.remove(moduleID);
            return null;
        }

        Set<Object> commandTargetSet = moduleCommandTargetSetMap.get(id);
        if (commandTargetSet == null || commandTargetSet.isEmpty()) {
            moduleCommandTargetSetMap.remove(id);
            if (moduleCommandTargetSetMap.isEmpty()) {
                mModuleCommandTargetSetMap.remove(moduleID);
            }
            return null;
        }

        try {
            // Iterates over a copy so a target that registers or unregisters during its own method
            // call does not break the loop.
            for (Object target : new HashSet<>(commandTargetSet)) {
                final Map<CommandID, Executor> executorMap = mTargetCommandExecutorMap.get(target);
                final Executor executor = executorMap == null ? null : executorMap.get(id);
                if (executor == null)
                    continue;
                result = executor.execute(target, command, returnType);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
            CrashHelper.postCatchedException(e);
        }

        return result;
    }

    private void assertFromModuleID(ModuleID id) {
        if (id == null) {
            throw new IllegalArgumentException("fromModuleID must not be null!");
        }
    }

    private void assertCommand(Command command, ModuleID fromModuleID) {
        if (command == null)
            throw new IllegalArgumentException("command can not be null!");
    }

    /**
     * True only for targets registered with a non-empty command map.
     */
    public boolean checkRegister(final Object target) {
        return mTargetCommandExecutorMap.containsKey(target);
    }

    /**
     * Targets for which CheckUtils.checkContext returns true are collected first and then
     * unregistered. Unregistering while iterating the key set would throw
     * ConcurrentModificationException.
     */
    public void checkLeaked() {
        if (mTargetCommandExecutorMap == null) {
            return;
        }

        List<Object> leaked = new ArrayList<>(5);
        Set<Object> set = mTargetCommandExecutorMap.keySet();
        for (Object command: set) {
            if (CheckUtils.checkContext(command)) {
                leaked.add(command);
            }
        }

        if (!CheckUtils.checkNull(leaked)) {
            LogUtils.d(TAG, "checkLeaked = " + leaked.toString());
            for (Object un: leaked) {
                unRegisterCommandMap(un);
            }
        }
    }

}

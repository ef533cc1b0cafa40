/*
 * Routes Command objects to methods exposed by registered targets, working as an in-process
 * callback bus. register turns a target's CommandID-to-Method map into reflective Executors and
 * indexes the target under each command's module. dispatch then finds every target indexed for a
 * command's ID and invokes its Method with the command's arguments. sendNow and sendToModule
 * dispatch on the caller's thread, while the post methods queue the dispatch on the main Looper,
 * and unregister and unregisterGroup undo the bookkeeping. Commands aimed at a module also make
 * ModuleManager load it if needed.
 */
package com.welnotix.android.framework.control.command;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.modules.ModuleManager;
import com.welnotix.android.framework.utils.crash.CrashHelper;
import com.welnotix.android.sdk.lib.util.DebugUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 命令中心 相当于我们常说的Callback
 * 
 */
public class CommandCenter {
    /** 命令对象中心(私有化) */
    private static CommandCenter instance = new CommandCenter();

    /** 主线程的回调Handler */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 命令执行器,key为命令目标对象,value为目标对象与命令对于执行类的对应关系 */
    private HashMap<Object, Map<CommandID, Executor>> executors = new HashMap<Object, Map<CommandID, Executor>>();

    /** 按模块组织的命令映射 */
    private Map<ModuleID, Map<CommandID, Set<Object>>> moduleCommands = new EnumMap<ModuleID, Map<CommandID, Set<Object>>>(
            ModuleID.class);
    /** 按分组组织的目标对象 */
    private Map<GroupID, Set<Object>> groupTargets = new EnumMap<GroupID, Set<Object>>(GroupID.class);

    private CommandCenter() {
    }

    public static CommandCenter getInstance() {
        return instance;
    }

    /**
     * 模块命令索引（把命令归类到相应的模块）
     * 
     * @param target
     *            命令对象
     * @param commandId
     *            命令ID
     */
    private void indexCommand(Object target, CommandID commandId) {
        // Builds the two-level index of module, then command ID, then targets, creating the inner
        // map and set on first use; both are put back each time so new containers become
        // reachable, and a target added twice for one ID is kept once.
        Map<CommandID, Set<Object>> moduleMap = moduleCommands.get(commandId.getModuleID());
        if (moduleMap == null) {
            moduleMap = new EnumMap<CommandID, Set<Object>>(CommandID.class);
        }
        Set<Object> commandSet = moduleMap.get(commandId);
        if (commandSet == null) {
            commandSet = new HashSet<Object>();
        }
        commandSet.add(target);
        moduleMap.put(commandId, commandSet);
        moduleCommands.put(commandId.getModuleID(), moduleMap);
    }

    /**
     * 检查命令对象
     * 
     * @param command
     *            命令对象
     * @param fromModuleID
     *            来源
     */
    private void checkCommand(Command command, ModuleID fromModuleID) {
        // Throws in the calling thread, so the post methods reject a null command at once instead
        // of when the queued runnable runs.
        if (command == null) {
            throw new IllegalArgumentException("command can not be null!");
        }
    }

    /**
     * 检测模块ID
     * 
     * @param moduleID
     *            模块ID
     */
    private void checkModuleId(ModuleID moduleID) {
        if (moduleID == null) {
            throw new IllegalArgumentException("fromModuleID must not be null!");
        }
    }

    /**
     * 检查目标对象
     * 
     * @param target
     *            目标
     */
    private void checkTarget(Object target) {
        if (target == null) {
            throw new IllegalArgumentException("target can not be null!");
        }

    }

    /**
     * 分发命令对象
     * 
     * @param command
     *            命令对象
     * @param resultClass
     *            结果对象类型
     */
    private synchronized <Result> Result dispatch(Command command, Class<Result> resultClass) {
        // Holds the instance lock for the whole dispatch, including the target calls, so
        // dispatches from different threads run one at a time.
        DebugUtils.checkThread();
        Result result = null;

        CommandID commandId = command.getCommandId();
        ModuleID moduleId = commandId.getModuleID();
        // 发往模块的命令,模块未加载时先加载
        if (commandId.getCommandType().equals(CommandType.TO_MODULE)) {
            if (!ModuleManager.getInstance().isModuleLoaded(moduleId)) {
                ModuleManager.getInstance().loadModule(moduleId);
            }
        }
        ModuleManager.getInstance().refreshModuleTimeout(moduleId);
        // 该模块下没有注册的命令
        Map<CommandID, Set<Object>> moduleMap = moduleCommands.get(command.getCommandId().getModuleID());
        // A missing or empty module entry is removed on the way out, and null is returned because
        // there is no target.
        if (moduleMap == null || moduleMap.isEmpty()) {
            moduleCommands.remove(command.getCommandId().getModuleID());
            return result;
        }

        Set<Object> targetSet = moduleMap.get(command.getCommandId());
        // Example: when command C of module M has an empty target set, the set is dropped here,
        // then the module map if it is now empty, so later lookups stop at the first check.
        if (targetSet == null || targetSet.isEmpty()) {
            moduleMap.remove(command.getCommandId());
            if (moduleMap.isEmpty()) {
                moduleCommands.remove(command.getCommandId().getModuleID());
            }
            return result;
        }

        try {
            // Each call overwrites result, so with several targets the caller gets the return
            // value of whichever target the HashSet yields last, possibly null; executors is
            // expected to have an entry for each indexed target because bindExecutors and
            // removeTarget update both maps together.
            for (Object target : targetSet) {
                Map<CommandID, Executor> execList = executors.get(target);
                Executor executor = execList.get(command.getCommandId());
                result = executor.invoke(target, command, resultClass);
            }
        } catch (Exception e) {
            LogUtils.i("CommandCenter", Log.getStackTraceString(e));

            // 拦截Exception,不向主程序抛出
            CrashHelper.reportException(e);
        }

        return result;
    }

    /**
     * 命令执行器,通过反射调用目标方法
     * 
     */
    private static final class Executor {
        /** 执行的处理方法 */
        private Method method;

        /**
         * 构造并初始化参数
         * 
         * @param method
         *            目标方法
         * @param paramTypes
         *            参数数组
         * @param returnType
         *            返回结果类型
         */
        private Executor(Method method, Class<?>[] paramTypes, Class<?> returnType) {
            this.method = method;
        }

        private <Result> void prepare(Command command, Class<Result> resultClass) {
        }


        /**
         * Method.invoke spreads getArgs over the parameters, so the handler must declare exactly
         * as many parameters as the command carries, in the same order.
         */
        private <Result> Result invoke(Object target, Command command, Class<Result> resultClass) {

            prepare(command, resultClass);

            Object result = null;
            // 调试或测试模式下异常向上抛出
            if (EnvironmentUtils.Config.isDebugMode() || EnvironmentUtils.Config.isTestMode()) {
                try {
                    result = method.invoke(target, command.getArgs());
                } catch (IllegalArgumentException e) {
                    throw e;
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getTargetException());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Outside those modes every Throwable, even an Error, is printed and swallowed,
                // and the call yields null.
                try {
                    result = method.invoke(target, command.getArgs());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (result != null) {
                // Because of erasure this cast checks nothing here; a type mismatch shows up only
                // where the caller assigns the result.
                return (Result) result;
            }

            return null;
        }
    }

    /**
     * 命令对象按类型按Command ID分组，这样可以尽可能保证Command可尽快查询到执行器，减小时间复杂度
     * 
     * @param target
     *            注册的目标对象
     * @param commandMap
     *            预定义的命令映射
     */
    private void bindExecutors(Object target, Map<CommandID, Method> commandMap) {
        // Builds one EnumMap per target from command ID to Executor, and indexes each ID under its
        // module, so dispatch can go from a command to its targets and back to their Executors.
        Map<CommandID, Executor> executorMap = new EnumMap<CommandID, Executor>(CommandID.class);
        for (CommandID commandId : commandMap.keySet()) {
            Method method = commandMap.get(commandId);
            Executor executor = new Executor(method, method.getParameterTypes(), method.getReturnType());
            executorMap.put(commandId, executor);
            indexCommand(target, commandId);
        }
        executors.put(target, executorMap);
    }

    /**
     * 移除目标的注册
     * 
     * @param target
     *            注册的目标对象
     */
    private void removeTarget(Object target) {
        // A target that was never bound returns early, leaving moduleCommands untouched.
        Map<CommandID, Executor> removed = executors.remove(target);
        if (removed == null) {
            return;
        }

        removeFromModules(target);
    }

    /**
     * 从组中删除目标对象
     * 
     * @param target
     *            注册的目标对象
     */
    private void removeFromGroups(Object target) {
        // Uses the key iterator so that entries can be removed during the walk; a group's entry is
        // dropped once its set becomes empty.
        Iterator<GroupID> iterator = groupTargets.keySet().iterator();
        while (iterator.hasNext()) {
            GroupID group = (GroupID) iterator.next();
            Set<Object> targetSet = groupTargets.get(group);
            if (targetSet == null) {
                iterator.remove();
                continue;
            }
            if (targetSet.contains(target)) {
                targetSet.remove(target);
            }
            if (targetSet.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * 从模块中删除目标对象
     * 
     * @param target
     *            注册的目标对象
     */
    private void removeFromModules(Object target) {
        // Two-level sweep: it removes the target from each command's set, drops command entries
        // left empty, then drops module entries left with no commands.
        Iterator<ModuleID> iterator = moduleCommands.keySet().iterator();
        while (iterator.hasNext()) {
            ModuleID module = iterator.next();
            Map<CommandID, Set<Object>> commandIdMap = moduleCommands.get(module);
            Iterator<CommandID> commandIdIterator = commandIdMap.keySet().iterator();
            while (commandIdIterator.hasNext()) {
                CommandID commandId = commandIdIterator.next();
                Set<Object> targetSet = commandIdMap.get(commandId);
                if (targetSet == null) {
                    commandIdIterator.remove();
                    continue;
                }
                if (targetSet.contains(target)) {
                    targetSet.remove(target);
                }
                if (targetSet.isEmpty()) {
                    commandIdIterator.remove();
                }
            }
            if (commandIdMap.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * True only for targets registered with a non-empty map, since an empty map binds nothing.
     */
    public boolean isRegistered(Object target) {
        return executors.containsKey(target);
    }

    /**
     * 同步方式，立即执行命令
     * 
     * @param command
     *            命令对象
     */
    public void sendNow(Command command) {
        checkCommand(command, null);
        // Runs on the calling thread and discards any value the handlers return.
        dispatch(command, null);
    }

    /**
     * 同步方式，投递命令到模块对象
     * 
     * @param command
     *            命令对象
     * @param moduleID
     *            所属的模块ID
     */
    public void sendToModule(Command command, ModuleID moduleID) {
        // moduleID is only checked for null; the module that dispatch loads and looks up comes
        // from the command's own CommandID.
        checkModuleId(moduleID);
        checkCommand(command, moduleID);
        dispatch(command, null);

    }

    /**
     * 异步方式，投递命令到主线程
     * 
     * @param command
     *            命令目标对象
     */
    public void post(final Command command) {
        // A zero delay still goes through the main queue, so the command runs after the current
        // main-thread message, never inline.
        postDelayed(command, 0);
    }

    public void postDelayed(final Command command, int delayMillis) {
        checkCommand(command, null);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dispatch(command, null);

            }
        };
        // The runnable holds on to command until it runs, so changes made to its arguments before
        // then, for example through addArg, are seen by the dispatch.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 异步方式，投递命令到模块对象
     * 
     * @param command
     *            命令对象
     * @param moduleID
     *            所属的模块ID
     */
    public void postDelayedToModule(final Command command, ModuleID moduleID, int delayMillis) {
        checkModuleId(moduleID);
        checkCommand(command, moduleID);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dispatch(command, null);

            }
        };
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 注册目标对象的命令集合
     * 
     * @param target
     *            注册的目标对象
     * @param commandMap
     *            预定义的命令映射
     */
    public void register(final Object target, Map<CommandID, Method> commandMap) {

        checkTarget(target);
        DebugUtils.checkThread();

        // Duplicate registration is refused; executors is a HashMap, so key equality uses the
        // target's equals and hashCode.
        if (executors.containsKey(target)) {
            throw new IllegalArgumentException("the target[" + target + "] Already registered!");
        }

        if (commandMap == null) {
            throw new IllegalArgumentException("the commandMap must not be null!");
        }

        // An empty map stores nothing, so isRegistered stays false and a later register call for
        // the same target is accepted.
        if (!commandMap.isEmpty()) {
            bindExecutors(target, commandMap);
        }

    }

    /**
     * 取消一个分组内所有目标的注册
     * 
     * @param groupId
     *            分组ID
     */
    public void unregisterGroup(GroupID groupId) {
        // A group with no entry returns at once and skips the thread check.
        Set<Object> targetSet = this.groupTargets.get(groupId);
        if (targetSet == null) {
            return;
        }

        DebugUtils.checkThread();
        // removeTarget does not alter groupTargets, so walking this set while unregistering raises
        // no ConcurrentModificationException; the group's entry is dropped after the loop.
        for (Object target : targetSet) {
            checkTarget(target);
            removeTarget(target);
        }

        groupTargets.remove(groupId);
    }

    /**
     * 直接取消目标注册
     * 
     * @param target
     *            注册的目标对象
     */
    public void unregister(Object target) {

        checkTarget(target);
        DebugUtils.checkThread();


        // Group membership is cleared first, then executors and the module index; both steps do
        // nothing for a target that is not present.
        removeFromGroups(target);
        removeTarget(target);
    }
}

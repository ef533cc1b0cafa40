/*
 * Bundles a CommandID with the positional arguments that CommandCenter later passes to the target
 * method through reflection. The constructors store a shallow copy of the caller's array, while
 * getArgs returns the internal array itself. addArg grows the arguments by one by building a new
 * array.
 */
package com.welnotix.android.framework.control.command;

import com.welnotix.android.framework.modules.CommandID;

/**
 * 
 * 命令对象
 * 
 */
public final class Command {
    /** 命令ID */
    private CommandID commandId;
    /** 命令参数 */
    private Object[] args;

    /** 最近一次追加的参数 */
    Object extra;

    /**
     * 构造命令对象
     * 
     * @param commandId
     *            预定义的命令对象ID
     * @param args
     *            执行此命令需要的参数
     */
    public Command(CommandID commandId, Object... args) {
        // A null varargs array becomes a single null element, so new Command(id, (Object[]) null)
        // reaches a one-parameter handler with null.
        if (args == null) {
            args = new Object[1];
        }

        checkArgs(commandId, args);

        // clone gives the command its own array, so later changes to the caller's array do not
        // reach it, though the elements themselves are shared.
        this.args = args.clone();
        this.commandId = commandId;
    }

    /**
     * 获取命令对象对应的ID
     */
    public CommandID getCommandId() {
        return commandId;
    }

    /**
     * 获取命令参数位序数组
     */
    public Object[] getArgs() {
        // This is the internal array, not a copy; writes through it change what the command will
        // pass on.
        return args;
    }

    /**
     * 动态拓展命令参数
     * 
     * @param extraParam
     *            参数
     * @return 命令对象本身
     */
    public Command addArg(Object extraParam) {
        // Example: args {a, b} plus x gives the new array {a, b, x} and extra holds x; arrays
        // returned earlier by getArgs keep the old length.
        this.extra = extraParam;
        Object[] resultArgs = new Object[args.length + 1];
        for (int i = 0; i < args.length; i++) {
            resultArgs[i] = args[i];
        }
        resultArgs[args.length] = extraParam;
        this.args = resultArgs;
        return this;
    }

    /**
     * 构造一个命令
     * 
     * @param check
     *            是否检查参数
     * @param commandId
     *            执行此命令的ID
     * @param args
     *            执行此命令的参数
     */
    public Command(boolean check, CommandID commandId, Object... args) {
        if (args == null) {
            args = new Object[1];
        }

        if (check) {
            checkArgs(commandId, args);
        }

        this.args = args.clone();
        this.commandId = commandId;
    }

    /**
     * 检查参数（目前不做任何检查）
     * 
     * @param commandId
     *            命令ID
     * @param args
     *            命令参数
     */
    private void checkArgs(CommandID commandId, Object... args) {
    }
}

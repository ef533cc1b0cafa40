/*
 * Carries a CommandID and the argument array that CommandCenter passes unchanged to Method.invoke
 * on each target. The argument count and order must therefore match the target method's
 * parameters. The constructors copy the caller's array, and setTag is the only method that changes
 * the arguments after construction.
 */
package com.welnotix.android.control.command;

import com.welnotix.android.modules.CommandID;

public final class Command {
    private CommandID mId;
    private Object[] mParams;

    Object tag;

    public Command(CommandID id, Object... params) {
        // A null varargs array becomes one null element, so the command still carries exactly one
        // argument, a null.
        if (params == null) {
            params = new Object[1];
        }
        assertParams(id, params);
        // The shallow clone stops later writes to the caller's array from changing this command,
        // but the argument objects themselves are shared.
        this.mParams = params.clone();
        this.mId = id;
    }

    public Command(boolean checkParams, CommandID id, Object... params) {
        if (params == null) {
            params = new Object[1];
        }
        if (checkParams) {
            assertParams(id, params);
        }
        this.mParams = params.clone();
        this.mId = id;
    }

    /**
     * Appends the tag as an extra trailing argument rather than storing it only in the field. For
     * example, two params become three, with the tag at index 2. The target method must declare
     * that extra parameter, and each call appends one more.
     */
    public Command setTag(Object o) {
        tag = o;
        Object[] newParams = new Object[this.mParams.length + 1];
        for (int i = 0; i < this.mParams.length; i++) {
            newParams[i] = this.mParams[i];
        }
        newParams[this.mParams.length] = o;
        this.mParams = newParams;
        return this;
    }

    public CommandID getId() {
        return mId;
    }

    public Object[] getParams() {
        return mParams;
    }

    public int getParamCount() {
        return mParams.length;
    }

    @SuppressWarnings("unchecked")
    public <ParamType> ParamType getParam(final int index) {
        assertParamIndex(index);
        return mParams[index] != null ? (ParamType) mParams[index] : null;
    }

    private void assertParamIndex(final int index) {
    }

    private void assertParams(final CommandID id, final Object... params) {
    }
}

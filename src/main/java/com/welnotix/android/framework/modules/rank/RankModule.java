/*
 * Registers no commands, so no command ID is bound to this module's methods.
 */
package com.welnotix.android.framework.modules.rank;

import com.welnotix.android.base.BaseModule;
import com.welnotix.android.modules.CommandID;

import java.lang.reflect.Method;
import java.util.Map;

public class RankModule extends BaseModule
{
    @Override
    protected void registerCommands(Map<CommandID, Method> map) throws NoSuchMethodException
    {
    }

}

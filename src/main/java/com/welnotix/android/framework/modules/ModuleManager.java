/*
 * Keeps at most one live instance per ModuleID, creating it on demand and tearing it down on
 * request or after it has sat idle too long. loadModule builds a module through createModule, runs
 * onCreate and, for modules with a timeout, records a last-active time and starts a repeating
 * check on the main looper. refreshModuleTimeout pushes that time forward, and the check unloads
 * any module past its timeout through unloadModule. Loading and unloading assert the UI thread,
 * and the check runs on the main looper, so the two maps are only changed there.
 */
package com.welnotix.android.framework.modules;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welnotix.android.base.BaseModule;
import com.welnotix.android.modules.global.GlobalModule;
import com.welnotix.android.modules.live.LiveModule;
import com.welnotix.android.modules.shop.ShopModule;
import com.welnotix.android.modules.socket.GameSocketModule;
import com.welnotix.android.modules.socket.IMSocketModule;
import com.welnotix.android.modules.socket.SocketModule;
import com.welnotix.android.modules.usersystem.UserSystemModule;
import com.welnotix.android.sdk.lib.util.DebugUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.welnotix.android.modules.ModuleID;

public final class ModuleManager {
    private static ModuleManager instance = new ModuleManager();
    private Map<ModuleID, BaseModule> moduleInstances = new EnumMap<ModuleID, BaseModule>(ModuleID.class);
    /**
     * Holds only modules that time out, as epoch milliseconds of last activity; every key here
     * also has an entry in moduleInstances.
     */
    private Map<ModuleID, Long> lastActiveTimes = new EnumMap<ModuleID, Long>(ModuleID.class);
    private static final int TIMEOUT_CHECK_INTERVAL = 15 * 1000;

    // Periodically unloads modules whose idle time exceeded their timeout
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            long currentTimeMills = System.currentTimeMillis();
            // Expired ids are collected first and unloaded afterwards, because unloadModule
            // removes from lastActiveTimes and removing while iterating its key set would fail.
            Set<ModuleID> timeoutModules = new HashSet<ModuleID>();
            for (ModuleID moduleID : lastActiveTimes.keySet()) {
                long lastActiveTime = lastActiveTimes.get(moduleID);
                // Example: a timeout of 60000 with last activity at 100000 expires once the clock
                // passes 160000, so the module is unloaded at the first check after that, up to
                // one 15-second interval late.
                if (lastActiveTime + moduleInstances.get(moduleID).timeOutInMills() < currentTimeMills) {
                    timeoutModules.add(moduleID);
                }
            }

            for (ModuleID moduleID : timeoutModules) {
                unloadModule(moduleID);
            }

            // Clearing pending messages keeps a single check loop; the loop stops once no timed
            // module is left, and loadModule restarts it.
            timeoutHandler.removeMessages(1);
            if (!lastActiveTimes.isEmpty()) {
                timeoutHandler.sendEmptyMessageDelayed(1, TIMEOUT_CHECK_INTERVAL);
            }
        }
    };

    private ModuleManager() {
    }

	private BaseModule createModule(ModuleID moduleID) {
        switch (moduleID) {
            case USER_SYSTEM:
                return new UserSystemModule();
            case GLOBAL:
                return new GlobalModule();
            case SHOP:
                return new ShopModule();
            case SOCKET:
                return new SocketModule();
            case LIVE:
                return new LiveModule();
            case IM_SOCKET:
                return new IMSocketModule();
            case GAME_SOCKET:
                return new GameSocketModule();
            default:
                // An id without a case fails here, before onCreate runs or anything is stored.
                throw new IllegalArgumentException("Module(" + moduleID.name() + " can not be loaded!");
        }
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    public boolean isModuleLoaded(ModuleID moduleID) {
        DebugUtils.assertCallFromUIThread();
        return moduleInstances.containsKey(moduleID);
    }

    public void loadModule(ModuleID moduleID) {
        LogUtils.i("ModuleManager", "loadModule:" + moduleID.name());
        DebugUtils.assertCallFromUIThread();
        if (!moduleInstances.containsKey(moduleID)) {
            BaseModule baseModule = createModule(moduleID);
            // onCreate runs before the module is registered, so if it throws the id stays unloaded
            // and a later call retries.
            baseModule.onCreate();
            moduleInstances.put(moduleID, baseModule);
            // Long.MIN_VALUE marks a module that never times out
            if (baseModule.timeOutInMills() != Long.MIN_VALUE) {
                lastActiveTimes.put(moduleID, System.currentTimeMillis());
                // Scheduling only when no check is pending stops several loads from starting
                // parallel loops.
                if (!timeoutHandler.hasMessages(1)) {
                    timeoutHandler.sendEmptyMessageDelayed(1, TIMEOUT_CHECK_INTERVAL);
                }
            }
        }
    }

    public void unloadModule(ModuleID moduleID) {
        LogUtils.i("ModuleManager", "unloadModule:" + moduleID.name());
        DebugUtils.assertCallFromUIThread();
        BaseModule baseModule = moduleInstances.get(moduleID);
        if (baseModule != null) {
            // Unknown ids are a no-op; a loaded module gets onPreDestroy then onDestroy before
            // both maps drop it, so isModuleLoaded stays true during teardown.
            baseModule.onPreDestroy();
            baseModule.onDestroy();
            moduleInstances.remove(moduleID);
            lastActiveTimes.remove(moduleID);
        }
    }

    public void refreshModuleTimeout(ModuleID moduleID) {
        // Only timed, currently loaded modules are updated; other ids are ignored rather than
        // added.
        if (this.lastActiveTimes.containsKey(moduleID)) {
            this.lastActiveTimes.put(moduleID, System.currentTimeMillis());
        }
    }
}

/*
 * Serves two shop commands: fetching the mount catalogue and fetching the current user's own
 * mounts. onLoadCommandMap links each CommandID to one of these methods by name, so other code can
 * trigger them through the command system. Each successful request stores its result in
 * UserCache.INSTANCE and then sends a follow-up command from ModuleID.SHOP. Listeners should
 * therefore read the data from the cache when that command arrives.
 */
package com.welnotix.android.modules.shop;

import com.welnotix.android.base.BaseModule;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.MyMountResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;

import java.lang.reflect.Method;
import java.util.Map;

public class ShopModule extends BaseModule {

    @Override
    protected ModuleID id() {
        return ModuleID.SHOP;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandList) throws NoSuchMethodException {
        // The strings must match the public method names exactly. A missing or renamed method
        // makes the lookup throw NoSuchMethodException while the map loads.
        CommandMapBuilder.from(this, commandList)
                .build(CommandID.REQUEST_MOUNTS, "requestMounts")
                .build(CommandID.REQUEST_MY_MOUNT_LIST, "requestMyMountList");
    }

    public void requestMounts() {
        ShopAPI.mountMall().execute(new RequestCallback<MountListResult>() {
            @Override
            public void onRequestFailure(MountListResult pResult) {
            }

            @Override
            public void onRequestSuccess(MountListResult pResult) {
                // The cache is written before the success command is sent, so handlers of
                // REQUEST_MOUNTS_SUCCESS already find the new list.
                UserCache.INSTANCE.setMountList(pResult);
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MOUNTS_SUCCESS),ModuleID.SHOP);
            }
        });
    }

    public void requestMyMountList() {
        String sessionId = UserUtils.getAccessToken();
        // With no access token, nothing is requested and neither the success nor the failed
        // command is sent. A caller waiting for one of them gets no reply.
        if (!StringUtils.isEmpty(sessionId)) {
            ShopAPI.myMount(sessionId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<MyMountResult>() {
                @Override
                public void onRequestFailure(MyMountResult pResult) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_MOUNT_LIST_FAILED), ModuleID.SHOP);
                }

                @Override
                public void onRequestSuccess(MyMountResult pResult) {
                    UserCache.INSTANCE.setMyMount(pResult);
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_MOUNT_LIST_SUCCESSED), ModuleID.SHOP);
                }
            });
        }
    }
}

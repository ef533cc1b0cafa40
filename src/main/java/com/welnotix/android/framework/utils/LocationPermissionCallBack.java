/*
 * When told the permission is held, issues a LOCATION command through the shared CommandCenter,
 * passing one argument: an empty Class array.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.PermissionUtils;

/**
 * 请求定位权限成功回调类
 */
class LocationPermissionCallBack implements PermissionUtils.PermissionRequestSuccessCallBack {

    @Override
    public void onHasPermission() {
        CommandCenter.instance().exeCommand(new Command(CommandID.LOCATION, new Object[]{new Class[0]}));
    }
}

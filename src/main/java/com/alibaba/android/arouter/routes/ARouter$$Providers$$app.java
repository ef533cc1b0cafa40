// Route table in the form ARouter's annotation processor writes it for the app module: the code's @Route
// annotations did not survive, so the services that implement the router's provider interfaces are listed here under
// the paths of com.welnotix.android.router.registry. LogisticsCenter finds the tables of this package when ARouter starts.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.welnotix.android.router.registry.MeMeKt;
import com.welnotix.android.service.JsonSerializationService;
import com.welnotix.android.service.MeMeHandleActionService;
import com.welnotix.android.service.MeMeHandleUserTaskService;
import com.welnotix.android.service.MeMeHomeModuleService;
import com.welnotix.android.service.MeMeModuleService;
import com.welnotix.android.service.MemePartyMuduleService;
import com.welnotix.android.utils.ShowDialogManager;
import com.welnotix.android.utils.zegoPlayer.AppZegoService;

import java.util.Map;

/**
 * Index of the app module's providers by interface name, which ARouter reads in full at init,
 * unlike the groups it loads on demand. ARouter.navigation(SomeInterface.class) looks the
 * interface's name up here.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Each key must equal the interface's Class.getName() exactly, case included. The
        // RouteMeta only points onward: ARouter takes its path and group and completes them from
        // the group table. The path and group here must therefore match that table's entry for the
        // same class.
        providers.put("com.welnotix.android.router.service.HandleUserTaskService",
                RouteMeta.build(RouteType.PROVIDER, MeMeHandleUserTaskService.class, MeMeKt.MEME_HANDLE_USER_TASK_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        providers.put("com.welnotix.android.router.service.HandleActionService",
                RouteMeta.build(RouteType.PROVIDER, MeMeHandleActionService.class, MeMeKt.MEME_ACTION_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        providers.put("com.welnotix.android.router.service.HandleMessageService",
                RouteMeta.build(RouteType.PROVIDER, MeMeModuleService.class, MeMeKt.MEME_MODULE_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        providers.put("com.welnotix.android.router.service.PartyModuleSerVice",
                RouteMeta.build(RouteType.PROVIDER, MemePartyMuduleService.class, MeMeKt.MEME_PARTY_MODULE_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        providers.put("com.welnotix.android.router.service.ZegoService",
                RouteMeta.build(RouteType.PROVIDER, AppZegoService.class, MeMeKt.MEME_ZEGO_SERVICE, "meme", null, -1, Integer.MIN_VALUE));
        providers.put("com.welnotix.android.router.service.ShowDialogService",
                RouteMeta.build(RouteType.PROVIDER, ShowDialogManager.class, MeMeKt.SHOW_DIALOG_MANAGER, "meme", null, -1, Integer.MIN_VALUE));
        // For example, navigation(HomeModuleService.class) finds this key and takes path
        // "/meme/MeMeHomeModuleService" and group "meme". It then loads the meme group through the
        // app root table, finds MeMeHomeModuleService under that path, and returns its single
        // instance.
        providers.put("com.welnotix.android.router.service.HomeModuleService",
                RouteMeta.build(RouteType.PROVIDER, MeMeHomeModuleService.class, "/meme/MeMeHomeModuleService", "meme", null, -1, Integer.MIN_VALUE));
        // The key is ARouter's own serializer interface, so ARouter's internal lookup of a
        // serializer returns JsonSerializationService.
        providers.put("com.alibaba.android.arouter.facade.service.SerializationService",
                RouteMeta.build(RouteType.PROVIDER, JsonSerializationService.class, "/meme/JsonSerializationService", "meme", null, -1, Integer.MIN_VALUE));
    }
}

// Route table in the form ARouter's annotation processor writes it for the room module: the code's @Route
// annotations did not survive, so the services that implement the router's provider interfaces and the activities
// that the code opens by path are listed here under the paths of com.welnotix.android.router.registry (extras' types
// as ARouter's TypeKind ordinals, where the activity's Autowired injector reads them).
// LogisticsCenter finds the tables of this package when ARouter starts.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valmenix.room.av.AVActivity;
import com.valmenix.room.liveroom.activity.SelectSendGiftTargetActivity;
import com.valmenix.room.liveroom.pk.PKInviteDialogActivity;
import com.valmenix.room.liveroom.screenshare.ScreenSharePermissionActivity;
import com.valmenix.room.service.RoomModuleServiceImpl;
import com.welnotix.android.router.registry.Room_Kt;

import java.util.Map;

public class ARouter$$Group$$room implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put(Room_Kt.ROOM_MODULE_SERVICE,
                RouteMeta.build(RouteType.PROVIDER, RoomModuleServiceImpl.class, Room_Kt.ROOM_MODULE_SERVICE, "room", null, -1, Integer.MIN_VALUE));
        atlas.put(Room_Kt.AV_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, AVActivity.class, Room_Kt.AV_ACTIVITY, "room", null, -1, Integer.MIN_VALUE));
        atlas.put(Room_Kt.SELECT_SEND_GIFT_TARGET_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, SelectSendGiftTargetActivity.class, Room_Kt.SELECT_SEND_GIFT_TARGET_ACTIVITY, "room", null, -1, Integer.MIN_VALUE));
        atlas.put(Room_Kt.SCREEN_SHARE_PERMISSION_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, ScreenSharePermissionActivity.class, Room_Kt.SCREEN_SHARE_PERMISSION_ACTIVITY, "room", null, -1, Integer.MIN_VALUE));
        atlas.put(Room_Kt.PK_INVIT_ACTIVITY,
                RouteMeta.build(RouteType.ACTIVITY, PKInviteDialogActivity.class, Room_Kt.PK_INVIT_ACTIVITY, "room", null, -1, Integer.MIN_VALUE));
    }
}

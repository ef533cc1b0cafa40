// Route table in the form ARouter's annotation processor writes it for the room module: the code's @Route
// annotations did not survive, so the services that implement the router's provider interfaces are listed here under
// the paths of com.welnotix.android.router.registry. LogisticsCenter finds the tables of this package when ARouter starts.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.valmenix.room.service.PartyRoomServiceImpl;
import com.valmenix.room.service.RoomModuleServiceImpl;
import com.welnotix.android.router.registry.PartyRoomKt;
import com.welnotix.android.router.registry.Room_Kt;

import java.util.Map;

public class ARouter$$Providers$$room implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.welnotix.android.router.service.RoomModuleService",
                RouteMeta.build(RouteType.PROVIDER, RoomModuleServiceImpl.class, Room_Kt.ROOM_MODULE_SERVICE, "room", null, -1, Integer.MIN_VALUE));
        providers.put("com.welnotix.android.router.service.PartyRoomService",
                RouteMeta.build(RouteType.PROVIDER, PartyRoomServiceImpl.class, PartyRoomKt.PARTY_ROOM_SERVICE, "partyRoom", null, -1, Integer.MIN_VALUE));
    }
}

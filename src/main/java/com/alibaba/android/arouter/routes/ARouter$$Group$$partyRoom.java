// Route table in the form ARouter's annotation processor writes it for the room module: the code's @Route
// annotations did not survive, so the services that implement the router's provider interfaces are listed here under
// the paths of com.welnotix.android.router.registry. LogisticsCenter finds the tables of this package when ARouter starts.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valmenix.room.service.PartyRoomServiceImpl;
import com.welnotix.android.router.registry.PartyRoomKt;

import java.util.Map;

public class ARouter$$Group$$partyRoom implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put(PartyRoomKt.PARTY_ROOM_SERVICE,
                RouteMeta.build(RouteType.PROVIDER, PartyRoomServiceImpl.class, PartyRoomKt.PARTY_ROOM_SERVICE, "partyRoom", null, -1, Integer.MIN_VALUE));
    }
}

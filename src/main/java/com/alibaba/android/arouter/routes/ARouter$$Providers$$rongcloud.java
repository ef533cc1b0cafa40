// Route table in the form ARouter's annotation processor writes it for the rongcloud module: the code's @Route
// annotations did not survive, so the services that implement the router's provider interfaces are listed here under
// the paths of com.welnotix.android.router.registry. LogisticsCenter finds the tables of this package when ARouter starts.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.welnotix.android.router.registry.IMKt;
import com.welnotix.rongcloud.utils.ImService;

import java.util.Map;

public class ARouter$$Providers$$rongcloud implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.welnotix.android.router.service.HandleImsevice",
                RouteMeta.build(RouteType.PROVIDER, ImService.class, IMKt.IM_SERVICES, "rongclound", null, -1, Integer.MIN_VALUE));
    }
}

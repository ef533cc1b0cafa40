// Route table in the form ARouter's annotation processor writes it for the rongcloud module: the code's @Route
// annotations did not survive, so the services that implement the router's provider interfaces are listed here under
// the paths of com.welnotix.android.router.registry. LogisticsCenter finds the tables of this package when ARouter starts.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$rongcloud implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("rongclound", ARouter$$Group$$rongclound.class);
    }
}

// Stand-in for Alibaba biometrics SDK's ServiceRegistry: one instance per service class, made on
// first use.
package com.alibaba.security.biometrics.build;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRegistry {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceRegistry() {
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}

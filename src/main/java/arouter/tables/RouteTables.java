/*
 * Process-wide registries held in plain static fields: route groups and route metadata keyed by
 * string, provider instances keyed by class, and interceptors kept both as classes by priority and
 * as instances.
 */
package arouter.tables;

import com.alibaba.android.arouter.base.UniqueKeyTreeMap;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static registries of route groups, routes, providers and interceptors.
 */
public class RouteTables {
    public static Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
    public static Map<String, RouteMeta> routes = new HashMap<>();
    public static Map<Class, IProvider> providers = new HashMap<>();
    public static Map<String, RouteMeta> extraRoutes = new HashMap<>();

    /**
     * A repeated priority key is rejected, with this message formatted around that priority.
     */
    public static Map<Integer, Class<? extends IInterceptor>> interceptorsByPriority = new UniqueKeyTreeMap<>("More than one interceptors use same priority [%s]");
    public static List<IInterceptor> interceptors = new ArrayList<>();
}

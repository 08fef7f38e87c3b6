/*
 * Fetches the tab service from the registry, using the V2 key when the tab switch enables it. The
 * flag is checked on every call, so a change applies to the next lookup. A registered object of
 * another type fails the cast.
 */
package tabs;

import registry.ServiceRegistry;

import cos.model.TabService;

import app.gray.TabSwitch;

public final class TabServiceProvider {
    public static final TabServiceProvider instance = new TabServiceProvider();

    public static final TabService getTabService() {
        return TabSwitch.INSTANCE.isTabV2Enabled()
                ? (TabService) ServiceRegistry.INSTANCE.getService("kmm/tabServiceV2")
                : (TabService) ServiceRegistry.INSTANCE.getService("kmm/tabService");
    }

    private TabServiceProvider() {
    }
}

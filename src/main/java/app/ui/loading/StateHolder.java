package app.ui.loading;

import app.fensavio.ViewConfig;

/**
 * Mutable pair of an enabled flag and a ViewConfig, starting as false and null, with no validation
 * or synchronization on either setter.
 */
public final class StateHolder {

    private boolean enabled;
    private ViewConfig config;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final ViewConfig getConfig() {
        return this.config;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setConfig(ViewConfig config) {
        this.config = config;
    }
}

/*
 * Supplies placeholder defaults: the same bracketed marker for both app id and name, and zero for
 * version code.
 */
package app.galderel;

import config.DefaultValues;

public final class NotSetDefaults implements DefaultValues {
    @Override
    public String getAppId() {
        return "[NotSet]";
    }

    @Override
    public String getAppName() {
        return "[NotSet]";
    }

    @Override
    public Integer getVersionCode() {
        return 0;
    }
}

/*
 * Holds the max.copy.size integer setting, read once when the class loads.
 */
package app.buffers;

import config.PropertyUtils;

public final class CopySizeConfig {

    private static final int maxCopySize = PropertyUtils.intProperty("max.copy.size", 500);

    public static final int getMaxCopySize() {
        return maxCopySize;
    }
}

/*
 * Singleton Plugin that starts ScreenshotMonitor.INSTANCE on init and stops it on release; the
 * private constructor leaves INSTANCE as the only instance.
 */
package screenshot2;

import plugin.Plugin;

public final class ScreenshotPlugin implements Plugin {
    public static final ScreenshotPlugin INSTANCE;

    private ScreenshotPlugin() {
    }

    static {
        INSTANCE = new ScreenshotPlugin();
    }

    @Override
    public String getName() {
        return "ScreenshotPlugin";
    }

    @Override
    public void release() {
        ScreenshotMonitor.INSTANCE.stop();
    }

    @Override
    public void init() {
        ScreenshotMonitor.INSTANCE.start();
    }
}

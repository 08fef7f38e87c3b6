/*
 * A singleton Plugin named "ReceiverPlugin" whose init and unregister delegate to
 * ReceiverManager.INSTANCE's register and unregister.
 */
package plugin;

import plugin.Plugin;

/**
 * 广播监听
 */
public final class ReceiverPlugin implements Plugin {

    private ReceiverPlugin() {
    }

    @Override
    public void unregister() {
        ReceiverManager.INSTANCE.unregister();
    }

    @Override
    public String getName() {
        return "ReceiverPlugin";
    }

    @Override
    public void init() {
        ReceiverManager.INSTANCE.register();
    }
    public static final ReceiverPlugin instance = new ReceiverPlugin();
}

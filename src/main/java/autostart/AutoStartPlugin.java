/*
 * Singleton plugin whose start hands itself to Plugin.Companion.start, and whose init sets up
 * AutoStartMonitor with the configured context before calling JumpInterrupt.d.e().
 */
package autostart;

import com.tencent.qmethod.monitor.ext.auto.JumpInterrupt;

import monitor.AppHost;

import plugin.Plugin;

public final class AutoStartPlugin implements Plugin {
    public static final AutoStartPlugin INSTANCE = new AutoStartPlugin();

    private AutoStartPlugin() {
    }

    @Override
    public void start() {
        Plugin.Companion.start(this);
    }

    @Override
    public String getName() {
        return "AutoStartPlugin";
    }

    @Override
    public void init() {
        AutoStartMonitor.INSTANCE.init(AppHost.INSTANCE.getConfig().getContext());
        JumpInterrupt.d.e();

    }

}

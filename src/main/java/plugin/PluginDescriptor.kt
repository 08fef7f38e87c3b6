/*
 * Describes each monitored plugin as an object that pairs a plugin id with the class name in
 * `entrance`, plus a per-id config. Each nested subclass only supplies default values for those
 * two arguments. Creating any descriptor calls `DefaultRPluginConfigMng.a` with the id and keeps
 * the result of `clone()` on it as `config`. `mode` and `pluginName` are then read from that
 * config. `entrance` and `curReportNum` stay mutable after construction, and `curReportNum` starts
 * at 0.
 */
package plugin

import com.tencent.rmonitor.base.config.data.DefaultRPluginConfigMng
import com.tencent.rmonitor.base.config.data.e_2

/**
 * Kotlin evaluates default arguments left to right, so `config` can use `plugin`, and `mode` and
 * `pluginName` can read from `config`. Moving `config` after them would not compile.
 */
sealed class PluginDescriptor(
    val plugin: Int,
    var entrance: String,
    val config: e_2 = DefaultRPluginConfigMng.a(plugin).clone(),
    val mode: Int = config.f,
    val pluginName: String = config.name,
    var curReportNum: Int = 0,
) {

    /**
     * Each subclass forwards only `plugin` and `entrance`, so `config`, `mode`, `pluginName` and
     * `curReportNum` always take the base defaults. A caller who passes a different id gets the
     * config looked up for that id instead.
     */
    class BigBitmapPlugin(
        plugin: Int = 152,
        entrance: String = "com.tencent.rmonitor.bigbitmap.BigBitmapMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class MemoryCeilingPlugin(
        plugin: Int = 108,
        entrance: String = "com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    /**
     * This has the same entrance class as `MemoryCeilingPlugin` but a different id, so its config,
     * mode and name come from a separate lookup.
     */
    class MemoryCeilingSecondPlugin(
        plugin: Int = 109,
        entrance: String = "com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class SqliteLintPlugin(
        plugin: Int = 105,
        entrance: String = "com.tencent.rmonitor.db.SQLiteLintCore"
    ) : PluginDescriptor(plugin, entrance) {}

    class DeviceInfoPlugin(
        plugin: Int = 131,
        entrance: String = "com.tencent.rmonitor.device.DeviceInfoMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class DropFrameMonitorPlugin(
        plugin: Int = 101,
        entrance: String = "com.tencent.rmonitor.metrics.looper.DropFrameMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class FdLeakPlugin(
        plugin: Int = 151,
        entrance: String = "com.tencent.rmonitor.fd.FdLeakMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class IoCanaryPlugin(
        plugin: Int = 106,
        entrance: String = "com.tencent.rmonitor.io.IoCanaryCore"
    ) : PluginDescriptor(plugin, entrance) {}

    class GenericPlugin(
        plugin: Int = 157,
        entrance: String = ""
    ) : PluginDescriptor(plugin, entrance) {}

    class MemoryLeakPlugin(
        plugin: Int = 107,
        entrance: String = "com.tencent.rmonitor.memory.leakdetect.MemoryLeakMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class LooperMonitorPlugin(
        plugin: Int = 102,
        entrance: String = "com.tencent.rmonitor.looper.LooperMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class LooperMetricMonitorPlugin(
        plugin: Int = 155,
        entrance: String = "com.tencent.rmonitor.metrics.looper.LooperMetricMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class MemoryQuantilePlugin(
        plugin: Int = 156,
        entrance: String = "com.tencent.rmonitor.metrics.MemoryQuantileMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class NatMemPlugin(
        plugin: Int = 154,
        entrance: String = "com.tencent.rmonitor.natmem.NatMemMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class QQBatteryPlugin(
        plugin: Int = 124,
        entrance: String = "com.tencent.rmonitor.qqbattery.QQBatteryMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    /**
     * This shares `MemoryQuantilePlugin`'s entrance class but has its own id, so its config is
     * fetched and cloned independently.
     */
    class MemoryQuantileSecondPlugin(
        plugin: Int = 159,
        entrance: String = "com.tencent.rmonitor.metrics.MemoryQuantileMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class UVEventPlugin(
            plugin: Int = 1000,
            entrance: String = "com.tencent.rmonitor.metrics.UVEventMonitor"
    ) : PluginDescriptor(plugin, entrance) {}

    class WorkThreadMonitorPlugin(
            plugin: Int = 158,
            entrance: String = "com.tencent.rmonitor.looper.WorkThreadMonitor"
    ) : PluginDescriptor(plugin, entrance) {}
}

package app.dorvomex;

import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorAdapter;

/** The app's listener of the Hippy engine's load stages, set by app.evvivo.EvvivoEngineFactory. */
public class EvvivoEngineMonitor implements HippyEngineMonitorAdapter {
}

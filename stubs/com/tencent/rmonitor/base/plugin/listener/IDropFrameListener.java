/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public interface IDropFrameListener extends IBaseListener {
    default void onBeforeReport(DropFrameResultMeta meta) {
    }

    default void onRecordData(DropFrameResultMeta meta) {
    }
}

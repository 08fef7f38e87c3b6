/*
 * On each configuration change, calls SampleHelper.h.n() and then passes every path from the new
 * config to PandoraEx.q.
 */
package app.monitor

import com.tencent.qmethod.monitor.config.ConfigManager
import com.tencent.qmethod.monitor.report.SampleHelper
import com.tencent.qmethod.pandoraex.api.PandoraEx
import sg.d_2

/**
 * 配置变更监听
 */
class ConfigChangeListener : ConfigManager.a_2 {

  override fun a(
    newConfig: d_2,
    oldConfig: d_2
  ) {
    SampleHelper.h.n()

    // 将新配置中的每一项交给 PandoraEx
    for (path in newConfig.d()) {
      PandoraEx.q(path)
    }
  }
}

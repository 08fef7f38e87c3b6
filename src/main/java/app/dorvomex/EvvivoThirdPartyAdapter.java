package app.dorvomex;

import com.tencent.mtt.hippy.adapter.thirdparty.HippyThirdPartyAdapter;

/** The app's side of the Hippy engine's host-details adapter, set by app.evvivo.EvvivoEngineFactory. */
public class EvvivoThirdPartyAdapter implements HippyThirdPartyAdapter {
}

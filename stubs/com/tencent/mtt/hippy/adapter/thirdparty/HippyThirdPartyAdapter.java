// Stand-in for the Hippy engine (outside code, not rebuilt): the host app's details the engine asks for.
package com.tencent.mtt.hippy.adapter.thirdparty;

public interface HippyThirdPartyAdapter {
}

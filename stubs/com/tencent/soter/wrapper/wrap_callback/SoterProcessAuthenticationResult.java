/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_callback;

import com.tencent.soter.core.model.SoterSignatureResult;

public class SoterProcessAuthenticationResult extends SoterProcessResultBase<SoterSignatureResult> {
    public SoterProcessAuthenticationResult(int errCode, String errMsg, SoterSignatureResult extData) {
        super(errCode, errMsg, extData);
    }
}

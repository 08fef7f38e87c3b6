/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessNoExtResult extends SoterProcessResultBase<Object> {
    public SoterProcessNoExtResult(int errCode, String errMsg) {
        super(errCode, errMsg, null);
    }
}

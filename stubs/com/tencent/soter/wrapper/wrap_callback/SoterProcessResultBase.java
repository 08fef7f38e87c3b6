/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessResultBase<T> {
    /** The device does not support SOTER. */
    public static final int ERR_SOTER_NOT_SUPPORTED = 2;

    public final int errCode;
    public final String errMsg;
    public final T extData;

    public SoterProcessResultBase(int errCode, String errMsg, T extData) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.extData = extData;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    @Override
    public String toString() {
        return "SoterProcessResult{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}

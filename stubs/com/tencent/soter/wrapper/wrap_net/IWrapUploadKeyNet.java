/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadKeyNet extends ISoterNetBaseWrapper<IWrapUploadKeyNet.UploadRequest, IWrapUploadKeyNet.UploadResult> {
    class UploadRequest {
    }

    class UploadResult {
        public final boolean isUploadAndVerified;

        public UploadResult(boolean isUploadAndVerified) {
            this.isUploadAndVerified = isUploadAndVerified;
        }
    }
}

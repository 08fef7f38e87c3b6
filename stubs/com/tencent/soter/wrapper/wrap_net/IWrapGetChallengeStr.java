/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetChallengeStr extends ISoterNetBaseWrapper<IWrapGetChallengeStr.GetChallengeRequest, IWrapGetChallengeStr.GetChallengeResult> {
    class GetChallengeRequest {
    }

    class GetChallengeResult {
        public final String challenge;

        public GetChallengeResult(String challenge) {
            this.challenge = challenge;
        }
    }
}

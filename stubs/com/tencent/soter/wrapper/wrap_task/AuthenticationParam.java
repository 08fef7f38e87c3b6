/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

public class AuthenticationParam {
    public int scene;
    public int biometricType;
    public Context context;
    public SoterBiometricCanceller canceller;
    public IWrapGetChallengeStr challengeNet;
    public IWrapUploadSignature uploadSignatureNet;
    public SoterBiometricStateCallback stateCallback;

    public static class AuthenticationParamBuilder {
        private final AuthenticationParam p = new AuthenticationParam();

        public AuthenticationParamBuilder setScene(int scene) {
            p.scene = scene;
            return this;
        }

        public AuthenticationParamBuilder setBiometricType(int type) {
            p.biometricType = type;
            return this;
        }

        public AuthenticationParamBuilder setContext(Context context) {
            p.context = context;
            return this;
        }

        public AuthenticationParamBuilder setTeltenoBiometricCanceller(SoterBiometricCanceller canceller) {
            p.canceller = canceller;
            return this;
        }

        public AuthenticationParamBuilder setIWrapGetChallengeStr(IWrapGetChallengeStr net) {
            p.challengeNet = net;
            return this;
        }

        public AuthenticationParamBuilder setIWrapUploadSignature(IWrapUploadSignature net) {
            p.uploadSignatureNet = net;
            return this;
        }

        public AuthenticationParamBuilder setTeltenoBiometricStateCallback(SoterBiometricStateCallback callback) {
            p.stateCallback = callback;
            return this;
        }

        public AuthenticationParam build() {
            return p;
        }
    }
}

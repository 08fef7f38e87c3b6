/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.wrapper.wrap_task;

import com.tencent.soter.core.model.ISoterLogger;
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

public class InitializeParam {
    public IWrapGetSupportNet getSupportNet;
    public int[] scenes;
    public String salt;
    public ISoterLogger logger;

    public static class InitializeParamBuilder {
        private final InitializeParam p = new InitializeParam();

        public InitializeParamBuilder setGetSupportNetWrapper(IWrapGetSupportNet net) {
            p.getSupportNet = net;
            return this;
        }

        public InitializeParamBuilder setScenes(int... scenes) {
            p.scenes = scenes;
            return this;
        }

        public InitializeParamBuilder setDistinguishSalt(String salt) {
            p.salt = salt;
            return this;
        }

        public InitializeParamBuilder setTeltenoLogger(ISoterLogger logger) {
            p.logger = logger;
            return this;
        }

        public InitializeParam build() {
            return p;
        }
    }
}

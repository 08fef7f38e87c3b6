/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.standard.net;

import java.util.Map;

public interface IRNetwork {
    enum HttpMethod { GET, POST }

    enum NetworkStatus { UNKNOWN, DISCONNECTED, WIFI, MOBILE }

    class ResultInfo {
        public int errorCode;
        public String errorMessage;

        public ResultInfo(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    interface INetworkResult {
        void onSuccess(Object result);

        void onFail(ResultInfo result);
    }

    void requestWithMethod(HttpMethod method, String url, Map<String, String> headers, Map<String, String> params, Object body,
                           INetworkResult callback);

    NetworkStatus getNetworkStatus();
}

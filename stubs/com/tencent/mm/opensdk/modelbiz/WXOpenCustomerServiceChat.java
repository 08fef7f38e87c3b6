// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk); the messenger app is not on this machine.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXOpenCustomerServiceChat {
    private WXOpenCustomerServiceChat() {
    }

    public static class Req extends BaseReq {
        public String corpId;
        public String url;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_OPEN_CUSTOMER_SERVICE_CHAT;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_OPEN_CUSTOMER_SERVICE_CHAT;
        }
    }
}

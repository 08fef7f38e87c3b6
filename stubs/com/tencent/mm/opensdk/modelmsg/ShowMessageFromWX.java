// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk): the messenger app asks this
// app to show a message (type 4), e.g. when the user opens the app from a shared card.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class ShowMessageFromWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return 4;
        }
    }
}

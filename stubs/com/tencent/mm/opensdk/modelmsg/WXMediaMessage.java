// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk): a message shared with or
// sent from the messenger app.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public String messageExt;
    public String messageAction;
}

/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.data;

public class RDeliveryData {
    private final String key;
    private final String value;

    public RDeliveryData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The config value as text. */
    public String b() {
        return value;
    }
}

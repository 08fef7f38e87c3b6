/* Stand-in for the device-id SDK QIMEI (com.tencent.qimei, the maker's; its server is outside): makes one random id per install. Called members only. */
package com.tencent.qimei.sdk;

public class Qimei {
    private final String qimei36;

    public Qimei(String qimei36) {
        this.qimei36 = qimei36;
    }

    public String getQimei36() {
        return qimei36;
    }
}

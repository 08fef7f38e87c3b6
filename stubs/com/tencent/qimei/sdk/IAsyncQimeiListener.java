/* Stand-in for the device-id SDK QIMEI (com.tencent.qimei, the maker's; its server is outside): makes one random id per install. Called members only. */
package com.tencent.qimei.sdk;

public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}

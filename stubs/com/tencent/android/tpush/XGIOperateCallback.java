/* Stand-in for the push SDK (TPNS, the maker's): the result callback of a push operation. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

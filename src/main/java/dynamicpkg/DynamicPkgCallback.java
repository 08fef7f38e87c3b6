package dynamicpkg;

import com.tencent.luggage.wxaapi.TdiAuthState;

/**
 * Result of fetching and loading the mini-program runtime's dynamic package: the auth state it
 * left and a message (why it failed, when it did).
 */
public interface DynamicPkgCallback {
    void onStateChecked(TdiAuthState state, String msg);
}

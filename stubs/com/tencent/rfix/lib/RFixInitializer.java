/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.DefaultRFixApplicationLike;

public class RFixInitializer {
    /** Code for "no patch server reachable". */
    public static final int CODE_NO_SERVER = -1;

    /** Asks for a patch config; with no patch server there is none, and the listener is told so. */
    public static void initialize(DefaultRFixApplicationLike app, RFixParams params, RFixListener listener) {
        if (listener != null) {
            listener.onConfig(false, CODE_NO_SERVER, null);
        }
    }
}

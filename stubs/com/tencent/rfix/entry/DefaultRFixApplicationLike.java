/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.entry;

import android.app.Application;

public class DefaultRFixApplicationLike {
    public final Application application;

    private DefaultRFixApplicationLike(Application application) {
        this.application = application;
    }

    public static DefaultRFixApplicationLike createApplicationLike(Application application) {
        return new DefaultRFixApplicationLike(application);
    }
}

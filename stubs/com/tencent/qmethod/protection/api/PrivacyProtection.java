/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.protection.api;

import android.content.Context;

public class PrivacyProtection {
    private static volatile Builder builder;
    private static volatile boolean agreed;

    public static class Builder {
        final Context context;
        Object logger;
        Object errorLogger;
        Object threadRunner;
        boolean debug;
        boolean strict;
        boolean report;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder l(Object logger) {
            this.logger = logger;
            return this;
        }

        public Builder n(Object errorLogger) {
            this.errorLogger = errorLogger;
            return this;
        }

        public Builder m(Object threadRunner) {
            this.threadRunner = threadRunner;
            return this;
        }

        public Builder j(boolean value) {
            debug = value;
            return this;
        }

        public Builder k(boolean value) {
            strict = value;
            return this;
        }

        public Builder o(boolean value) {
            report = value;
            return this;
        }
    }

    /** Starts the protection with the given settings. */
    public static void k(Builder b) {
        builder = b;
    }

    /** Tells whether the user has agreed to the privacy terms. */
    public static void l(boolean agreedToTerms) {
        agreed = agreedToTerms;
    }
}

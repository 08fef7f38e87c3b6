/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.core;

public class e {
    /** Extra stack text for a report item; the stand-in has none. */
    public static String o(Object reportItem) {
        return "";
    }
}

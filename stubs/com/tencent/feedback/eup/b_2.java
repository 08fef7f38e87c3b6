/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.feedback.eup;

/** Crash strategy under its other shrunk name. */
public class b_2 extends c_2 {
}

/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.feedback.eup;

/** Crash handling callback (older form of CrashListener). */
public interface a_2 {
    /** Whether to drop the crash. */
    boolean c(boolean isNativeCrashed);

    /** Attachment bytes for the crash. */
    byte[] b(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime);

    /** Told that a crash was detected. */
    void d(boolean isNativeCrashed);

    /** Extra info text for the crash. */
    String a(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime);

    /** Told that a crash was recorded. */
    boolean e(boolean isNativeCrashed, String crashType, String crashAddress, String crashInfo, String crashStack, int nativeSiCode,
              long crashTime, String userId, String deviceId, String crashUuid, String processName);
}

/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.feedback.eup;

public interface CrashListener {
    byte[] getCrashAttachment(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime);

    String getCrashExtraInfo(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime);

    boolean shouldDropCrash(boolean isNativeCrashed);

    void onCrashDetected(boolean isNativeCrashed);

    boolean onCrashRecorded(boolean isNativeCrashed, String crashType, String crashAddress, String crashInfo, String crashStack,
                            int nativeSiCode, long crashTime, String userId, String deviceId, String crashUuid, String processName);
}

package app.system

import android.os.Build
import app.state.AppState

/** Build and environment switches read by the app's services. */
object EnvironmentFlags {
    /** The test environment is the one the debug settings select. */
    @JvmStatic
    fun isTestEnv(): Boolean = AppState.config.isDebug

    /** A release run is one the debug settings don't switch to the test environment. */
    @JvmStatic
    fun isRelease(): Boolean = !isTestEnv()

    /** The device runs 64-bit Arm code (its first ABI is arm64-v8a). */
    @JvmStatic
    fun isArm64(): Boolean = Build.SUPPORTED_ABIS.firstOrNull() == "arm64-v8a"
}

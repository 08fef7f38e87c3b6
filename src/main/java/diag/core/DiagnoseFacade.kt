/*
 * Static entry points to TDosDiagnoseCore, each running its work inside CrashPolicy.run. start
 * registers the crash policy and initializes the core. The other calls read
 * TDosDiagnoseCore.context before acting.
 */
package diag.core

import android.app.Activity
import android.content.Context
import com.tencent.tddiag.core.TDosDiagnoseCore
import common.CommonUtil
import common.CrashPolicy

object DiagnoseFacade {
    @JvmStatic
    fun start(context: Context, config: DiagnoseConfig) {
        startDiagnose(context, config, null)
    }

    @JvmStatic
    private fun startDiagnose(context: Context, config: DiagnoseConfig, setEnabled: Boolean?) {
        // An Activity is replaced by its application context, so the context handed to the policy
        // and core is not the activity.
        val context = if (context is Activity) context.applicationContext else context

        CrashPolicy.register(context)
        CrashPolicy.run {
            // start always passes null here, so the flag comes from
            // CommonUtil.policy.shouldEnable.
            val isEnableProperty = if (setEnabled != null) {
                setEnabled
            } else {
                CommonUtil.policy.shouldEnable(context)
            }

            TDosDiagnoseCore.init(context, config, isEnableProperty)
        }
    }

    @JvmStatic
    fun setGuid(id: String) {
        CrashPolicy.run {
            TDosDiagnoseCore.context
            TDosDiagnoseCore.setGuid(id)
        }
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean): Boolean {
        CrashPolicy.run {
            TDosDiagnoseCore.context

            return TDosDiagnoseCore.sync(enabled)
        }
        // Returned when the block's return of the sync result is not reached.
        return false
    }

    @JvmStatic
    fun submitUpload(param: UploadParams) {
        CrashPolicy.run {
            TDosDiagnoseCore.context
            TDosDiagnoseCore.uploadLog(param.toUploadTask(), param.isSilent)
        }
    }
}

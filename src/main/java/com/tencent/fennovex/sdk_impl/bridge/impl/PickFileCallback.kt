/*
 * Bridges an Activity result back into the coroutine suspended in pickFile by resuming its
 * continuation with the picked Uri or an exception.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import com.tencent.fennovex.sdk_impl.bridge.ActivityResultListener
import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class PickFileCallback(
    private val expectedRequestCode: Int,
    private val continuation: Continuation<Uri>
) : ActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored and leave the continuation suspended.
        if (requestCode == this.expectedRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                if (uri != null) {
                    continuation.resume(uri)
                    return
                }
            }
            // Both a non-OK result and an OK result without a Uri end up here, and chooseFile
            // treats both as a cancel.
            continuation.resumeWithException(CancellationException("User canceled pick file"))
        }
    }
}

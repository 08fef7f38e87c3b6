/*
 * Shows a face-recognition loading dialog: start shows it, a successful finish swaps in the
 * recognized animation and text, and any other outcome closes it at once.
 */
package com.tencent.fennovex.safecenter.telteno.ui

import android.content.Context
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import kotlinx.coroutines.delay
import recognition.Recognizer

class FaceRecognizing(val context: Context) : Recognizer {
    private val loading by lazy {
        KLoading(context).apply {
            setLoadingText("面容ID")
                .setLottieAnimInfo("face_recognzing.json" to true)
        }

    }

    override suspend fun finish(success: Boolean) {
        if (success) {
            loading.setLoadingText("成功")
                .setLottieAnimInfo("face_recognzed.json" to true)
            // Suspends the caller for one second so the success animation is visible before the
            // dialog closes.
            delay(1000)
            loading.dismiss()
        } else {
            loading.dismiss()
        }

    }

    override fun onError(error: String) {
        loading.dismiss()
    }

    override fun start() {
        loading.show()
    }

    companion object

}

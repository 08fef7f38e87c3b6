package testutil

import android.content.Intent
import com.tencent.fennovex.AppState
import com.tencent.fennovex.wxapi.WXEntryActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The messenger's answer arrives through the app's callback screen, over the running app. */
fun answerThroughEntry(answer: Intent): WXEntryActivity {
    val initialized = AppState.isInitialized
    AppState.isInitialized = true
    val entry = Robolectric.buildActivity(WXEntryActivity::class.java, answer)
    shadowOf(entry.get()).setIsTaskRoot(false)
    entry.setup()
    AppState.isInitialized = initialized
    return entry.get()
}

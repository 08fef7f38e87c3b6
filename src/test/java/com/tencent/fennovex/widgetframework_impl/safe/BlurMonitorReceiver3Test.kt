/*
 * Feeds one close-system-dialogs broadcast, with the "homekey" reason Android gives for a Home
 * press, straight to onReceive; there is no assertion, so the test passes unless the receiver
 * throws.
 */
package com.tencent.fennovex.widgetframework_impl.safe

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlurMonitorReceiver3Test {
    /** The Home key's close-system-dialogs broadcast is taken without an exception. */
    @Test
    fun homeKeyIsReceived() {
        BlurMonitorReceiver3().onReceive(RuntimeEnvironment.getApplication(), Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
    }
}

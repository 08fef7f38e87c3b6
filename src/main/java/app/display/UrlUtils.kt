package app.display

import android.app.Activity
import android.content.Context
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import router2.ServiceLocator

/** Link helpers of the pages. */
object UrlUtils {
    /** Opens the link inside the app, as the scheduler routes it (web, Hippy, Kuikly or native). */
    @JvmStatic
    fun open(context: Context?, url: String?) {
        if (url.isNullOrEmpty()) return
        ServiceLocator.get(ISchedulerService::class.java).navigateTo(context as? Activity, url)
    }
}

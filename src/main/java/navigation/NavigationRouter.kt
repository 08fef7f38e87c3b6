package navigation

import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.tencent.fennovex.safecenter.interceptor.SafeInterceptor
import com.tencent.fennovex.scheduler_impl.ISchedulerService

/**
 * The check that a link passes before the scheduler opens it outside the route pipeline: the
 * scheduler's author interceptor (the safe center's SafeInterceptor) continues or interrupts the
 * callback once it knows whether the link may be visited.
 */
object NavigationRouter {
    private val author: ISchedulerService.AuthorInterceptor = SafeInterceptor()

    @JvmStatic
    fun navigate(url: String, currentUrl: String, callback: InterceptorCallback): Boolean =
        author.webPageLoadAuthor(url, currentUrl, callback)
}

/*
 * Implements the scheduler service's author interceptor by forwarding both checks to static
 * AuthorRouter methods. It passes itself along with the caller's callback.
 */
package app.route;

import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import scheduler.AuthorRouter;

public final class RouteAuthorInterceptor implements ISchedulerService.AuthorInterceptor {

    // Both checks delegate to the shared author checks.
    @Override
    public void mainActivityStartAuthor(InterceptorCallback callback) {
        AuthorRouter.mainActivityStartAuthor(this, callback);
    }

    @Override
    public boolean webPageLoadAuthor(String url, String userId, InterceptorCallback callback) {
        // Returns AuthorRouter's result unchanged, and passes url and userId through as given.
        return AuthorRouter.webPageLoadAuthor(this, url, userId, callback);
    }
}

/*
 * Starts the privacy protection library for an app context, configured with an app logger, an
 * error logger and a thread runner that hands its work to the thread service.
 */
package com.tencent.fennovex.methodprotection;

import android.content.Context;

import com.tencent.baseservice_impl.interfaces.IThreadService;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import lib.base.modules.protection.adapter.AppLogger;
import app.logging.ErrorLogger;
import lib.base.privacy.api.executor.ThreadRunner;
import router2.ServiceLocator;

public class MethodProtection {

    public final Context context;

    public MethodProtection(Context context) {
        this.context = context;
    }

    public void start() {
        PrivacyProtection.k(new PrivacyProtection.Builder(context)
                .l(new AppLogger())
                .n(new ErrorLogger())
                .m(new ThreadRunner() {
                    @Override
                    public void post(Runnable runnable, long l) {
                        // Each posted runnable and its delay go to the thread service's
                        // executeOnDBhread, looked up again on every post.
                        ServiceLocator.getService(IThreadService.class).executeOnDBhread(runnable,l);
                    }
                })
                .j(true)
                .k(false)
                .o(true)
        );
    }
}

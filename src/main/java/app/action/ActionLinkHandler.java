package app.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import handler.ActionHandler;

import logging.Logger3;

import webpage.UrlPageRequest;

import router2.ServiceLocator;

public final class ActionLinkHandler implements ActionHandler {
    private final Activity activity;
    private String url;

    public ActionLinkHandler(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public Object handle(UrlPageRequest request) {
        return ActionHandler.DefaultImpls.handle(this, request);
    }

    @Override
    public Object run() {
        Logger3.log("ActionAction run: "+url);
        boolean handled = false;
        Uri uri = Uri.parse(url);
        if (TextUtils.equals("lct",uri.getScheme()) && TextUtils.equals("action",uri.getHost())) {
            // Set before the path is examined, so an unknown path still reports handled.
            handled = true;
            String path = uri.getPath();
            if (path!=null) {
                switch (path) {
                    case "/gotoOSSystemPage":
                    case "/gotoOSSystemPermission": {
                        // Both paths build the same intent: the application-details settings page
                        // for the top activity's package.
                        Activity key = ServiceLocator.get(ISchedulerService.class).activitymanager().getTopActivity();
                        Intent appDetails = new Intent();
                        appDetails.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // With no top activity the data becomes "package:null", but the intent is
                        // then never started.
                        String pkg = "package:" +(key!=null?key.getPackageName():null);
                        appDetails.setData(Uri.parse(pkg));
                        if (key!=null) {
                            key.startActivity(appDetails);
                        }
                        break;
                    }
                    case "/gotostore":
                        // The store is opened only when some activity is on top; otherwise the
                        // link is consumed silently.
                        Activity currentActivity = ServiceLocator.get(ISchedulerService.class).activitymanager().getTopActivity();
                        if (currentActivity!=null) {
                            ServiceLocator.get(IOperatingService.class).gotoStore(currentActivity);
                        }
                        break;
                }
            }
        }
        return handled;
    }

}

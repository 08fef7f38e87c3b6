package app.action;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.fennovex.login.ILoginService;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;

import handler.ActionHandler;

import logging.Logger3;

import webpage.UrlPageRequest;

import router2.ServiceLocator;

public final class OperationLinkHandler implements ActionHandler {
    private final Activity activity;
    private String url;

    public OperationLinkHandler(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public Object handle(UrlPageRequest request) {
        return ActionHandler.DefaultImpls.handle(this, request);
    }

    @Override
    public Object run() {
        Logger3.log("OperationAction run: " +url);
        boolean handled = false;
        Uri uri = Uri.parse(url);
        if (TextUtils.equals("lct",uri.getScheme()) && TextUtils.equals("operating",uri.getHost())) {
            handled = true;
            String path = uri.getPath();
            if (path!=null) {
                switch (path) {
                    case "/page": {
                        String tabUrl = uri.getQueryParameter("url");
                        // Without a url parameter nothing navigates, though the link still counts
                        // as handled.
                        if (tabUrl!=null) {
                            ServiceLocator.get(ISchedulerService.class).navigateTo(activity,tabUrl);
                        }
                        break;
                    }
                    case "/action": {
                        String action = uri.getQueryParameter("action");
                        if (action!=null) {
                            switch (action) {
                                case "login":
                                    ServiceLocator.get(ILoginService.class).
                                            login(activity,"",null,null);
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return handled;
    }
}

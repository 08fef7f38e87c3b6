package app.action;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.events.TabNavigateEvent;

import handler.ActionHandler;

import logging.Logger3;

import org.greenrobot.eventbus.EventBus;

import webpage.UrlPageRequest;

public final class HomepageLinkHandler implements ActionHandler {
    private final Activity activity;
    private String url;

    public HomepageLinkHandler(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public Object handle(UrlPageRequest request) {
        return ActionHandler.DefaultImpls.handle(this, request);
    }

    @Override
    public Object run() {
        Logger3.log("HomepageAction run: "+url);
        boolean handled = false;
        Uri uri = Uri.parse(url);
        if (TextUtils.equals("lct",uri.getScheme()) && TextUtils.equals("homepage",uri.getHost())) {
            handled = true;
            String tab = uri.getQueryParameter("tab");
            String tabUrl = uri.getQueryParameter("url");
            // Missing tab or url parameters become empty strings, so the event never carries null.
            tab = tab==null?"":tab;
            tabUrl = tabUrl==null?"":tabUrl;
            EventBus.getDefault().post(new TabNavigateEvent(tab,tabUrl));
        }
        return handled;
    }
}

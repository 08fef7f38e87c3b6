package webclient;

import android.webkit.WebView;

/**
 * A URL interceptor added to a plain web view: each navigation is offered to it, and a true
 * answer takes the navigation over (the web view does not load it).
 */
public abstract class CustomWebViewClient {

    public boolean interceptUrl(WebView view, String url) {
        return false;
    }
}

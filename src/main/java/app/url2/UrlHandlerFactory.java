/*
 * Wraps the given url string in a new UrlBuilder on each call.
 */
package app.url2;

import com.tencent.fennovex.url_impl.IUrlService;

import app.url.UrlBuilder;

public final class UrlHandlerFactory {

    public static UrlBuilder createUrlTarget(IUrlService iUrlService, String url) {
        return new UrlBuilder(url);
    }
}

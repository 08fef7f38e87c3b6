package app.url2;

import com.tencent.fennovex.url_impl.IUrlService;

import url.UrlTarget;

public final class UrlHandlerFactory {

    public static UrlTarget createUrlTarget(IUrlService iUrlService, String url) {
        // iUrlService is ignored; the target is built from the url alone.
        return new UrlTarget(url);
    }
}

package com.tencent.fennovex.url_impl;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fennovex.url_impl.model.UniqueId;

import app.url.UrlBuilder;

public interface IUrlService extends IProvider, netreq.DomainStrategy {
    boolean isWebViewPage(String url);

    boolean isMiniProgramPage(String url);

    boolean isEvvivoPage(String url);

    boolean isVoltronPage(String url);

    boolean isLiveRoomPage(String url);

    /** An lct://externalWeb link: a third-party site shown in the locked external container. */
    boolean isExternalWebPage(String url);

    /** An lct://jalderel… link: a Kuikly page. */
    boolean isJalderelPage(String url);

    boolean isNativePage(String url);

    /**
     * Gives back whatever UniqueId.matchWith reports for the two ids.
     */
    UniqueIdMatch checkMatch(UniqueId origin, UniqueId target);

    String getRealUrl(UniqueId id);

    String domainUrl(String originUrl);

    UrlBuilder createUrlModifier(String scheme);

    UniqueId getUniqueId(String uriString);

    /** The page path that reports name the page by: a script page's from the "EvvivoPathMap" config by its business, others their url path. */
    String getReportPath(String scheme);

    /** True when a guest may open the url: it starts with an entry of the config's tourist whitelist. */
    boolean isTouristPermittedUrl(String url);

    /**
     * MATCH, HALF or NOT, as produced by UniqueId.matchWith.
     */
    enum UniqueIdMatch {
        MATCH,
        HALF,
        NOT
    }
}

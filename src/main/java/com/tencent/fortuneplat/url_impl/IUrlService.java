/*
 * Contract for the routed URL service. It maps a URL's host to a configured domain, sorts app
 * schemes into page kinds, and resolves a scheme to the URL it loads. It also builds and compares
 * UniqueId values, gives report paths and checks tourist access. Extending IProvider lets ARouter
 * look it up. createUrlModifier has a default that just wraps the URL in a new UrlBuilder.
 */
package com.tencent.fortuneplat.url_impl;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fortuneplat.url_impl.model.UniqueId;

import app.url.UrlBuilder;

public interface IUrlService extends IProvider {
    default UrlBuilder createUrlModifier(String url) {
        return new UrlBuilder(url);
    }

    String domainUrl(String url);
    boolean isExternalWebPage(String scheme);
    boolean isWebViewPage(String scheme);
    boolean isEvvivoPage(String scheme);
    boolean isJalderelPage(String scheme);
    boolean isVoltronPage(String scheme);
    boolean isMiniProgramPage(String scheme);
    boolean isLiveRoomPage(String scheme);
    boolean isNativePage(String scheme);
    String getRealUrl(UniqueId id);
    UniqueId getUniqueId(@Nullable String scheme);
    UniqueIdMatch checkMatch(UniqueId id1, UniqueId id2);
    @Nullable
    String getReportPath(String scheme);
    boolean isTouristPermittedUrl(String url);

    /**
     * Result type of checkMatch, returned as produced by UniqueId.match.
     */
    enum UniqueIdMatch {
        MATCH,
        HALF,
        NOT
    }
}

/*
 * Mutable bundle of arguments for MSEPayAPIImpl.start: the page URL, an optional navigation bar
 * and optional extra data. Each field starts null, and each constructor fills only the fields it
 * takes. When navigationBar or extraData is null, start leaves the matching Intent extras out, and
 * extraData beyond 1,048,576 characters is truncated.
 */
package com.tencent.msepay.sdk.openapi;

public class MSEPayStartParam {

    public String url;                               // URL
    public MSEPayNavigationBar navigationBar;        // 导航栏设置（标题，图标，背景等）
    public String extraData;                         // 附加数据

    public MSEPayStartParam() {
    }

    public MSEPayStartParam(String url) {
        this.url = url;
    }

    public MSEPayStartParam(String url, MSEPayNavigationBar navigationBar) {
        this.url = url;
        this.navigationBar = navigationBar;
    }

    public MSEPayStartParam(String url, MSEPayNavigationBar navigationBar, String extraData) {
        this.url = url;
        this.navigationBar = navigationBar;
        this.extraData = extraData;
    }

    public String getExtraData() {
        return extraData;
    }
    public MSEPayNavigationBar getNavigationBar() {
        return navigationBar;
    }
    public String getUrl() {
        return url;
    }
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
    public void setNavigationBar(MSEPayNavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}

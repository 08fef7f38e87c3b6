package app.webview.client;

public interface OuterWebViewClientHolder {
    /**
     * The method name keeps its spelling "Outter"; implementers must match it exactly.
     */
    void setOutterCustomWebViewClient(WebViewClientAdapter webViewClientAdapter);
}

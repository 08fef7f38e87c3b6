/*
 * Holds a web page's observable state as twenty-two kotlinx MutableStateFlow values, each given a
 * starting value in the constructor and exposed by a getter that returns the flow itself. Anyone
 * holding a getter's result can read, collect or assign it, and every collector of that flow sees
 * assignments. An assignment equal to the current value is not re-emitted. Nothing here links the
 * values to each other: setting url does not touch title, canGoBack or loadStatus, so whoever
 * updates them keeps them consistent.
 */
package page.state;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class WebPageState {
    private final MutableStateFlow canGoBack;
    private final MutableStateFlow canGoForward;
    private final MutableStateFlow canScroll;
    private final MutableStateFlow cookie;
    private final MutableStateFlow encoding;
    private final MutableStateFlow errorMessage;
    private final MutableStateFlow favicon;
    private final MutableStateFlow html;
    private final MutableStateFlow isFloating;
    private final MutableStateFlow isFullScreen;
    private final MutableStateFlow isReady;
    private final MutableStateFlow isRefreshing;
    private final MutableStateFlow isVisible;
    private final MutableStateFlow loadStatus;
    private final MutableStateFlow pendingCallback;
    private final MutableStateFlow pendingMessage;
    private final MutableStateFlow referrer;
    private final MutableStateFlow scrollY;
    private final MutableStateFlow script;
    private final MutableStateFlow title;
    private final MutableStateFlow url;
    private final MutableStateFlow userAgent;

    /**
     * Text values start as empty strings except loadStatus, which starts as "none", so a check for
     * an empty loadStatus does not detect the starting state.
     */
    public WebPageState() {
        this.isReady = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.title = StateFlowKt.MutableStateFlow("");
        this.url = StateFlowKt.MutableStateFlow("");
        this.referrer = StateFlowKt.MutableStateFlow("");
        this.userAgent = StateFlowKt.MutableStateFlow("");
        this.cookie = StateFlowKt.MutableStateFlow("");
        this.script = StateFlowKt.MutableStateFlow("");
        this.favicon = StateFlowKt.MutableStateFlow("");
        this.html = StateFlowKt.MutableStateFlow("");
        this.encoding = StateFlowKt.MutableStateFlow("");
        this.loadStatus = StateFlowKt.MutableStateFlow("none");
        this.errorMessage = StateFlowKt.MutableStateFlow("");
        // canScroll, canGoBack and canGoForward start true before any page has loaded, as do
        // isReady and isVisible; isRefreshing, isFullScreen and isFloating start false.
        this.canScroll = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.isRefreshing = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.canGoBack = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.canGoForward = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.isFullScreen = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.isFloating = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // pendingMessage and pendingCallback are the only flows that start at null, so collectors
        // must handle null until a value is assigned.
        this.pendingMessage = StateFlowKt.MutableStateFlow(null);
        this.pendingCallback = StateFlowKt.MutableStateFlow(null);
        // scrollY starts at 0. WebPageFragment.saveScrollPosition writes the WebView's
        // getWebScrollY() into a getScrollY() flow, which it reaches through the activity's
        // current page context.
        this.scrollY = StateFlowKt.MutableStateFlow(0);
        this.isVisible = StateFlowKt.MutableStateFlow(Boolean.TRUE);
    }

    public final MutableStateFlow<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableStateFlow<String> getFavicon() {
        return this.favicon;
    }

    public final MutableStateFlow<Boolean> getIsReady() {
        return this.isReady;
    }

    public final MutableStateFlow<Boolean> getCanScroll() {
        return this.canScroll;
    }

    public final MutableStateFlow<Boolean> getIsRefreshing() {
        return this.isRefreshing;
    }

    public final MutableStateFlow<Boolean> getCanGoBack() {
        return this.canGoBack;
    }

    public final MutableStateFlow<Boolean> getCanGoForward() {
        return this.canGoForward;
    }

    public final MutableStateFlow<Boolean> getIsFloating() {
        return this.isFloating;
    }

    public final MutableStateFlow<Boolean> getIsFullScreen() {
        return this.isFullScreen;
    }

    public final MutableStateFlow<Integer> getPendingMessage() {
        return this.pendingMessage;
    }

    /**
     * Assigning the same list instance again after changing its contents does not emit, because
     * the flow sees an equal value. A new list must be assigned for collectors to be notified.
     */
    public final MutableStateFlow<java.util.List<java.util.Map<String, Object>>> getPendingCallback() {
        return this.pendingCallback;
    }

    public final MutableStateFlow<Integer> getScrollY() {
        return this.scrollY;
    }

    public final MutableStateFlow<String> getLoadStatus() {
        return this.loadStatus;
    }

    public final MutableStateFlow<String> getEncoding() {
        return this.encoding;
    }

    public final MutableStateFlow<String> getUserAgent() {
        return this.userAgent;
    }

    public final MutableStateFlow<String> getHtml() {
        return this.html;
    }

    public final MutableStateFlow<String> getReferrer() {
        return this.referrer;
    }

    public final MutableStateFlow<String> getCookie() {
        return this.cookie;
    }

    public final MutableStateFlow<String> getScript() {
        return this.script;
    }

    public final MutableStateFlow<String> getUrl() {
        return this.url;
    }

    public final MutableStateFlow<String> getTitle() {
        return this.title;
    }

    public final MutableStateFlow<Boolean> getIsVisible() {
        return this.isVisible;
    }
}

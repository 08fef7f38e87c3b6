package page.state;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Mutable flows for one web page. Fields are final and getters return the same instances, so state
 * is shared by reference, never replaced.
 */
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

    public WebPageState() {
        // isReady, canScroll, canGoBack, canGoForward and isVisible are given TRUE; isRefreshing,
        // isFullScreen and isFloating get FALSE.
        this.isReady = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        // Text fields get "" rather than null. loadStatus alone gets "none", so code reading it
        // should not treat "" as its unset value.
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
        this.canScroll = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.isRefreshing = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.canGoBack = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.canGoForward = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.isFullScreen = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.isFloating = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // pendingMessage and pendingCallback are the only fields given null, so readers of them
        // must handle null.
        this.pendingMessage = StateFlowKt.MutableStateFlow(null);
        this.pendingCallback = StateFlowKt.MutableStateFlow(null);
        // scrollY is given an Integer 0, matching the int scroll offsets written by the page
        // fragment.
        this.scrollY = StateFlowKt.MutableStateFlow(0);
        this.isVisible = StateFlowKt.MutableStateFlow(Boolean.TRUE);
    }

    public final MutableStateFlow getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableStateFlow getFavicon() {
        return this.favicon;
    }

    public final MutableStateFlow getIsReady() {
        return this.isReady;
    }

    public final MutableStateFlow getCanScroll() {
        return this.canScroll;
    }

    public final MutableStateFlow getIsRefreshing() {
        return this.isRefreshing;
    }

    public final MutableStateFlow getCanGoBack() {
        return this.canGoBack;
    }

    public final MutableStateFlow getCanGoForward() {
        return this.canGoForward;
    }

    public final MutableStateFlow getIsFloating() {
        return this.isFloating;
    }

    public final MutableStateFlow getIsFullScreen() {
        return this.isFullScreen;
    }

    public final MutableStateFlow getPendingMessage() {
        return this.pendingMessage;
    }

    public final MutableStateFlow getPendingCallback() {
        return this.pendingCallback;
    }

    public final MutableStateFlow getScrollY() {
        return this.scrollY;
    }

    public final MutableStateFlow getLoadStatus() {
        return this.loadStatus;
    }

    public final MutableStateFlow getEncoding() {
        return this.encoding;
    }

    public final MutableStateFlow getUserAgent() {
        return this.userAgent;
    }

    public final MutableStateFlow getHtml() {
        return this.html;
    }

    public final MutableStateFlow getReferrer() {
        return this.referrer;
    }

    public final MutableStateFlow getCookie() {
        return this.cookie;
    }

    public final MutableStateFlow getScript() {
        return this.script;
    }

    public final MutableStateFlow getUrl() {
        return this.url;
    }

    public final MutableStateFlow getTitle() {
        return this.title;
    }

    public final MutableStateFlow getIsVisible() {
        return this.isVisible;
    }
}

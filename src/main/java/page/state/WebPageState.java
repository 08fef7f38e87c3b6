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
        this.isReady = StateFlowKt.a(Boolean.TRUE);
        // Text fields get "" rather than null. loadStatus alone gets "none", so code reading it
        // should not treat "" as its unset value.
        this.title = StateFlowKt.a("");
        this.url = StateFlowKt.a("");
        this.referrer = StateFlowKt.a("");
        this.userAgent = StateFlowKt.a("");
        this.cookie = StateFlowKt.a("");
        this.script = StateFlowKt.a("");
        this.favicon = StateFlowKt.a("");
        this.html = StateFlowKt.a("");
        this.encoding = StateFlowKt.a("");
        this.loadStatus = StateFlowKt.a("none");
        this.errorMessage = StateFlowKt.a("");
        this.canScroll = StateFlowKt.a(Boolean.TRUE);
        this.isRefreshing = StateFlowKt.a(Boolean.FALSE);
        this.canGoBack = StateFlowKt.a(Boolean.TRUE);
        this.canGoForward = StateFlowKt.a(Boolean.TRUE);
        this.isFullScreen = StateFlowKt.a(Boolean.FALSE);
        this.isFloating = StateFlowKt.a(Boolean.FALSE);
        // pendingMessage and pendingCallback are the only fields given null, so readers of them
        // must handle null.
        this.pendingMessage = StateFlowKt.a(null);
        this.pendingCallback = StateFlowKt.a(null);
        // scrollY is given an Integer 0, matching the int scroll offsets written by the page
        // fragment.
        this.scrollY = StateFlowKt.a(0);
        this.isVisible = StateFlowKt.a(Boolean.TRUE);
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

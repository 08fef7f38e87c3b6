/*
 * Groups a page's web, UI, window and scroll state into one object whose fields are final, so a
 * reference taken from any getter stays valid for the holder's whole lifetime.
 */
package page.state;

import com.tencent.fennovex.page.PageWindowState;

/**
 * Each holder builds its own four state objects once; getters always return those same instances.
 */
public final class PageStateHolder {
    private final WebPageState webPageState = new WebPageState();
    private final PageUiState pageUiState = new PageUiState();
    private final PageWindowState windowState = new PageWindowState();
    private final ScrollState scrollState = new ScrollState();

    public final PageUiState getPageUiState() {
        return this.pageUiState;
    }

    public final WebPageState getWebPageState() {
        return this.webPageState;
    }

    public final ScrollState getScrollState() {
        return this.scrollState;
    }

    public final PageWindowState getWindowState() {
        return this.windowState;
    }
}

package page.state;

import com.tencent.fennovex.page.PageWindowState;

/**
 * Each holder builds its own three state objects once; getters always return those same instances.
 */
public final class PageStateHolder {
    private final WebPageState webPageState = new WebPageState();
    private final PageUiState pageUiState = new PageUiState();
    private final PageWindowState windowState = new PageWindowState();

    public final PageUiState getPageUiState() {
        return this.pageUiState;
    }

    public final WebPageState getWebPageState() {
        return this.webPageState;
    }

    public final PageWindowState getWindowState() {
        return this.windowState;
    }
}

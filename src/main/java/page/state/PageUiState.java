/*
 * Holds nine observable values for a page's UI, each a kotlinx MutableStateFlow created with a
 * starting value in the constructor and handed out by a typed getter. Getters return the flow
 * itself, so any caller can read, collect or assign it, and every collector of that flow sees the
 * change. A MutableStateFlow does not re-emit a value equal to its current one.
 */
package page.state;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class PageUiState {
    private final MutableStateFlow isInteractive;
    private final MutableStateFlow isLoading;
    private final MutableStateFlow isFullScreen;
    private final MutableStateFlow isVisible;
    private final MutableStateFlow pendingAction;
    private final MutableStateFlow tintColor;
    private final MutableStateFlow alpha;
    private final MutableStateFlow customView;
    private final MutableStateFlow textColor;

    /**
     * Every Boolean flag starts false and alpha starts at 0.8f. customView and pendingAction start
     * at null, so collectors of those two must accept null until something is assigned.
     */
    public PageUiState() {
        this.isLoading = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.isVisible = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.isFullScreen = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.tintColor = StateFlowKt.MutableStateFlow(-1);
        this.textColor = StateFlowKt.MutableStateFlow(-16777216);
        this.customView = StateFlowKt.MutableStateFlow(null);
        this.pendingAction = StateFlowKt.MutableStateFlow(null);
        this.isInteractive = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.alpha = StateFlowKt.MutableStateFlow(Float.valueOf(0.8f));
    }

    public final MutableStateFlow<Boolean> getIsInteractive() {
        return this.isInteractive;
    }

    public final MutableStateFlow<Boolean> getIsLoading() {
        return this.isLoading;
    }

    public final MutableStateFlow<Boolean> getIsFullScreen() {
        return this.isFullScreen;
    }

    public final MutableStateFlow<Boolean> getIsVisible() {
        return this.isVisible;
    }

    public final MutableStateFlow<String> getPendingAction() {
        return this.pendingAction;
    }

    public final MutableStateFlow<Integer> getTintColor() {
        return this.tintColor;
    }

    public final MutableStateFlow<Float> getAlpha() {
        return this.alpha;
    }

    public final MutableStateFlow<String> getCustomView() {
        return this.customView;
    }

    public final MutableStateFlow<Integer> getTextColor() {
        return this.textColor;
    }
}

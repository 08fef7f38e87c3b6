package page.state;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** Where a page's content is scrolled: atTop is TRUE while it shows its top. */
public final class ScrollState {
    private final MutableStateFlow<Boolean> atTop = StateFlowKt.MutableStateFlow(Boolean.TRUE);

    public final MutableStateFlow<Boolean> getAtTop() {
        return this.atTop;
    }
}

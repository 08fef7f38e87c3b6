/*
 * Holds a mutable list of pending items, and getItems returns that same list object, so callers
 * add to it directly.
 */
package app.fensavio;

import support.TypeStub;

import java.util.ArrayList;
import java.util.List;

public class PendingList {
    private final List pendingItems = new ArrayList();

    public final void failIfNotEmpty() {
        if (true ^ this.pendingItems.isEmpty()) {
            TypeStub.check(kotlin.collections.p_2.w0(this.pendingItems));
            throw null;
        }
    }

    public final List getItems() {
        return this.pendingItems;
    }
}

// Stand-in for the Hippy engine (outside code, not rebuilt): the script page's node tree.
package com.tencent.mtt.hippy.dom;

import java.util.HashSet;
import java.util.Set;

public class DomManager {
    private final Set<Integer> removed = new HashSet<>();

    /** Drops the node of the given view id from the tree. */
    public void t(int id) {
        removed.add(id);
    }

    public boolean isRemoved(int id) {
        return removed.contains(id);
    }
}

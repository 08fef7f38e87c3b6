/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.reshub.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PendingDeleteManager {
    public static final PendingDeleteManager c = new PendingDeleteManager();

    private final List<String> pending = new ArrayList<>();

    public synchronized void add(String path) {
        pending.add(path);
    }

    /** Deletes the files waiting for deletion. */
    public synchronized void l() {
        for (String p : pending) {
            new File(p).delete();
        }
        pending.clear();
    }
}

/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.measure;

import android.content.Context;

import com.tencent.raft.measure.config.RAFTComConfig;

import java.util.ArrayList;
import java.util.List;

/** Keeps the component measures in memory; the measure server is outside. */
public class RAFTMeasure {
    private static final List<String> records = new ArrayList<>();

    public static synchronized void enableCrashMonitor(Context context, RAFTComConfig config) {
        records.add(config.name + " crash_monitor");
    }

    public static synchronized void reportSuccess(Context context, RAFTComConfig config, String key, boolean success) {
        records.add(config.name + " " + key + "=" + success);
    }

    public static synchronized void reportAvg(Context context, RAFTComConfig config, String key, long value) {
        records.add(config.name + " " + key + "=" + value);
    }
}

/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.measure.config;

public class RAFTComConfig {
    public final String name;
    public final String version;

    public RAFTComConfig(String name, String version) {
        this.name = name;
        this.version = version;
    }
}

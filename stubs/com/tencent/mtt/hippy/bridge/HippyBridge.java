// Stand-in for the Hippy engine (outside code, not rebuilt): the link between the engine and the script runtime that runs a bundle.
package com.tencent.mtt.hippy.bridge;

public interface HippyBridge {
    /** Runs the script text of a bundle; false if the runtime refused it. */
    boolean runScript(String script, String sourceName);
}

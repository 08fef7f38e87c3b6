/*
 * Picks the X5 core directory and meta.json path that match the bitness of the running process,
 * and keeps the choice after the first call.
 */
package app.webpage;

import java.io.File;

public class X5CoreSelector {
    /**
     * Set on the first getCoreConfig call; later calls return the same object.
     */
    private static CoreConfig instance;
    public static class CoreConfig {
        public String coreDir;
        public String metaPath;
        /**
         * Paths are relative: the directory name, then the platform separator, then meta.json.
         */
        static CoreConfig core64Config = new CoreConfig() {
            {
                this.metaPath = "x5core64" + File.separator + "meta.json";
                this.coreDir ="x5core64";
            }
        };
        static CoreConfig core32Config = new CoreConfig() {
            {
                this.metaPath = "x5core32" + File.separator + "meta.json";
                this.coreDir = "x5core32";
            }

        };
    }
    public static CoreConfig getCoreConfig() {
        if (instance == null) {
            instance = new CoreConfig();
            boolean is64Bit = isDevice64Bit();
            if (is64Bit) {
                instance = CoreConfig.core64Config;
            } else {
                instance = CoreConfig.core32Config;
            }
        }
        return instance;
    }
    public static boolean isDevice64Bit(){
        // Process.is64Bit reports whether the current process runs as 64-bit, not what the
        // hardware supports.
        return android.os.Process.is64Bit();
    }
}

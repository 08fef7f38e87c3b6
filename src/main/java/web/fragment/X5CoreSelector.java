/*
 * Chooses the X5 core settings that match the process's bitness. getCoreConfig picks the shared
 * 64-bit or 32-bit X5CoreConfig on its first call, caches it, and returns that same object
 * afterwards.
 */
package web.fragment;

public abstract class X5CoreSelector {
    private static X5CoreConfig cachedConfig;

    /**
     * Both prebuilt configs use meta.json and differ only in coreName. They are shared static
     * objects, so changing a public field affects every caller.
     */
    public static class X5CoreConfig {
        static X5CoreConfig x64Config = new X5CoreConfig() {
            {
                this.metaFileName = "meta.json";
                this.coreName = "x5core64";
            }
        };
        static X5CoreConfig x32Config = new X5CoreConfig() {
            {
                this.metaFileName = "meta.json";
                this.coreName = "x5core32";
            }
        };
        public String coreName;
        public String metaFileName;
    }

    public static X5CoreConfig getCoreConfig() {
        if (cachedConfig == null) {
            cachedConfig = new X5CoreConfig();
            if (is64Bit()) {
                cachedConfig = X5CoreConfig.x64Config;
            } else {
                cachedConfig = X5CoreConfig.x32Config;
            }
        }
        return cachedConfig;
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }
}

/*
 * Public static fields that can be reassigned hold a base URL and, for each of two CPU ABIs, a
 * fixed hex string paired with a zip file name.
 */
package app.config3;

import kotlin.Pair;

public class DynamicPackageConfig {

    /**
     * Uses the given default when the system property is not set.
     */
    public static String baseUrl = System.getProperty("fennovex.cdn", "https://cdn.example");

    public static Pair<String, String> arm64Package = new Pair<>("C41FF811824B0DE6ED74091F2A1D5871",
        "311_full_wxa_dynamic_pkg_release_arm64-v8a.zip");

    public static Pair<String, String> armeabiV7Package = new Pair<>("B5DFA3AD5C20F2025D781026FC88A722",
        "311_full_wxa_dynamic_pkg_release_armeabi-v7a.zip");
}

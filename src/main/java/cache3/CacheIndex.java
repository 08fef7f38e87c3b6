/*
 * Pairs a name with a raw, untyped HashMap of entries.
 */
package cache3;

import java.util.HashMap;

public class CacheIndex {
    public String name;
    public HashMap entries = new HashMap();
}

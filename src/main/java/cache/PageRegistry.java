/*
 * Static weak-keyed maps shared process-wide for pages, fragments, hosts and callbacks; an entry
 * disappears once its key is garbage collected.
 */
package cache;

import java.util.WeakHashMap;

public abstract class PageRegistry {
   public static WeakHashMap pageCache = new WeakHashMap();
   public static WeakHashMap fragmentCache = new WeakHashMap();
   public static WeakHashMap hostCache = new WeakHashMap();
   public static WeakHashMap payCallbacks = new WeakHashMap();
   public static WeakHashMap callbacks = new WeakHashMap();
   public static WeakHashMap intentCallbacks = new WeakHashMap();
}

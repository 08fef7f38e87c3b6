/*
 * Describes one cache entry: its name, group, tags, default value, value type, affixes, lock,
 * timeout and an optional serializer that converts values to and from their stored form. Builder
 * collects these settings, and build copies them into a new CacheConfig. execute builds a config
 * and passes it, with the serializer, to MonitorEngine's monitorInvoke. The three static factories
 * stack tags on each other: banned adds "ban", memoryOnly also turns enabled on and adds
 * "cache_only" and "memory", and storageCached adds "storage" on top of that.
 */
package cache3;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.json.JSONObject;

import app.util4.MonitorCallback;
import app.util4.MonitorEngine;

public class CacheConfig {
    public String group;
    public String name;
    public final Set storageTags = new HashSet();
    public final Set tags = new HashSet();
    public Object defaultValue;
    public Class valueType;
    public String prefix;
    public String suffix;
    public boolean enabled;
    public boolean memoryOnly;
    public Lock lock;
    private MonitorCallback serializer;
    public String tag;
    public JSONObject extra;
    /**
     * Defaults to 100; build replaces it with the builder's timeout, which also defaults to 100.
     */
    public long timeout = 100;

    /**
     * Null data skips the serializer and is returned as null, but toStorage has no such check and
     * hands null straight to the serializer.
     */
    public Object fromStorage(Object data) {
        return serializer != null && data != null ? serializer.convertFromStorageData(data) : data;
    }

    public Object toStorage(Object data) {
        return serializer == null ? data : serializer.convertToStorageData(data);
    }

    /**
     * Depends only on the "memory" tag, not on the memoryOnly field, so it is true for memoryOnly
     * and storageCached builders and false for a plain banned one.
     */
    public boolean isMemoryCached() {
        return tags.contains("memory");
    }

    public static class Builder {
        private String name;
        private String prefix;
        private String suffix;

        private Class valueType;
        private Object defaultValue;
        private Lock lock;
        private MonitorCallback serializer;
        private String group;
        private String tagText = null;
        private boolean enabled;
        private boolean memoryOnlyFlag = false;
        private long timeout = 100;
        private final Set tags = new HashSet();
        private final Set storageTags = new HashSet();
        private org.json.JSONObject extra;

        public static Builder memoryOnly(MonitorCallback serializer) {
            // Worked example: storageCached(s) yields tags {"ban", "cache_only", "memory",
            // "storage"}, with enabled set to true and serializer s; because tags is a set, adding
            // the same tag twice has no effect.
            return banned(serializer).setEnabled(true).addTag("cache_only").addTag("memory");
        }

        public static Builder banned(MonitorCallback serializer) {
            return new Builder().addTag("ban").setSerializer(serializer);
        }

        public static Builder storageCached(MonitorCallback serializer) {
            return memoryOnly(serializer).addTag("storage");
        }

        public Builder addStorageTag(String tag) {
            this.storageTags.add(tag);
            return this;
        }

        public Builder addTag(String tag) {
            this.tags.add(tag);
            return this;
        }

        public Builder setGroup(String group) {
            this.group = group;
            return this;
        }

        public CacheConfig build() {
            CacheConfig config = new CacheConfig();

            config.name = this.name;
            config.group = this.group;
            // addAll copies into the config's own sets, so later builder calls don't change a
            // built config; lock and extra are shared references, though.
            config.tags.addAll(tags);
            config.storageTags.addAll(storageTags);

            config.defaultValue = this.defaultValue;
            config.valueType = this.valueType;
            config.prefix = this.prefix;
            config.suffix = this.suffix;
            config.enabled = this.enabled;
            config.memoryOnly = this.memoryOnlyFlag;
            config.lock = this.lock;
            config.timeout = this.timeout;
            config.serializer = serializer;
            config.tag = this.tagText;
            config.extra = this.extra;
            return config;
        }

        public Object execute() throws InterruptedException {
            // build runs on every call, so each call sends a new config that reflects the
            // builder's state at that moment; monitorInvoke may throw InterruptedException.
            return MonitorEngine.getInstance().monitorInvoke(build(), serializer, null);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setLock(Lock lock) {
            this.lock = lock;
            return this;
        }

        public Builder setSerializer(MonitorCallback serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder setDefaultValue(Object defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder setExtra(org.json.JSONObject extra) {
            this.extra = extra;
            return this;
        }

        public Builder setTagText(String tag) {
            this.tagText = tag;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Both affixes are always set together, so passing null for one clears it.
         */
        public Builder setAffix(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
            return this;
        }


        public Builder setValueType(Class type) {
            this.valueType = type;
            return this;
        }
    }
}

/* Stand-in for the report SDK Beacon (com.tencent.beacon, the maker's; its server is outside): keeps events in memory, called members only. */
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    public final String appKey;
    public final String code;
    public final EventType type;
    public final Map<String, String> params;

    BeaconEvent(String appKey, String code, EventType type, Map<String, String> params) {
        this.appKey = appKey;
        this.code = code;
        this.type = type;
        this.params = params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String appKey;
        private String code;
        private EventType type = EventType.NORMAL;
        private final Map<String, String> params = new HashMap<>();

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder withParams(Map params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(appKey, code, type, new HashMap<>(params));
        }
    }
}

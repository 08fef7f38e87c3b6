/* Stand-in for the report SDK Beacon (com.tencent.beacon, the maker's; its server is outside): keeps events in memory, called members only. */
package com.tencent.beacon.event.open;

public class BeaconConfig {
    public final String model;

    BeaconConfig(String model) {
        this.model = model;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String model;

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(model);
        }
    }
}

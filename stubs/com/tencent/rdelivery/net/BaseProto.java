/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.net;

public class BaseProto {
    public enum PullTarget {
        PROJECT(0), CONFIG_SWITCH(1);
        private final int value;
        PullTarget(int v) { value = v; }
        public int l() { return value; }
    }

    public enum Code {
        SUCCESS(0), ERROR(1);
        private final int value;
        Code(int v) { value = v; }
        public int l() { return value; }
    }

    public enum Platform {
        ALL(0), ANDROID(1);
        private final int value;
        Platform(int v) { value = v; }
        public int l() { return value; }
    }
}

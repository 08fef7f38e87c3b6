// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    @Override
    public String toString() {
        return "TransferConfig{single part}";
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}

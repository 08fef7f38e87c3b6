/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.net;

import com.tencent.rdelivery.RDeliverySetting;

public class ServerUrlGenerator {
    public enum ProtocolPathInUrl {
        ADD_EXP_LIST_ENCRYPT("v1/add_exp_list_encrypt"), BUSINESS_REPORT("v1/business_report");
        final String path;
        ProtocolPathInUrl(String path) { this.path = path; }
    }

    public static final ServerUrlGenerator a = new ServerUrlGenerator();

    /** The config server's base address; a setting, pointed at this machine by default. */
    public static volatile String baseUrl = "http://127.0.0.1:8080/";

    public String a(RDeliverySetting setting, ProtocolPathInUrl path) {
        return baseUrl + path.path;
    }
}

// Stand-in for HMS Core's availability codes (the phone maker's services, on its devices only).
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}

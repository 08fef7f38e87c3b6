/* Stand-in for the report SDK Beacon (com.tencent.beacon, the maker's; its server is outside): keeps events in memory, called members only. */
package com.tencent.beacon.event.open;

public enum EventType { NORMAL, REALTIME }

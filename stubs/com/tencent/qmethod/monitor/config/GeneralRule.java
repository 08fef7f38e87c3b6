/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.config;

public enum GeneralRule {
    BACK_BAN_AND_FRONT_BAN,
    BACK_BAN_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
    BACK_NORMAL_AND_FRONT_NORMAL,
    BACK_STORAGE_AND_FRONT_STORAGE
}

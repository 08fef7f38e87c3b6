/*
 * Enumerates one success constant and four failure constants as initialization results.
 */
package com.tencent.luggage.wxaapi;

public enum InitDynamicPkgResult {
    OK,
    Fail,
    FailCheckInvalid,
    FailDynamicPkgPathNotExist,
    FailNotInMainProcess
}

/*
 * Data holder for an array of user records, kept intact by @Keep.
 */
package com.tencent.fortuneplat.term.record;

import androidx.annotation.Keep;

@Keep
public class MultiUserRecord {
    public UserRecord[] user_records;
}

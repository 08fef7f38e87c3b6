/*
 * Data holder for a topic's message elements plus an expire_days count.
 */
package com.tencent.fortuneplat.term.record;

import androidx.annotation.Keep;

@Keep
public class UserRecord {
    public int topic_id;
    public RecordMsg[] record_msg;
    public int expire_days;
}

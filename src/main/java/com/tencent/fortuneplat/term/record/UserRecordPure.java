/*
 * Same topic_id and record_msg fields as UserRecord, without expire_days.
 */
package com.tencent.fortuneplat.term.record;

import androidx.annotation.Keep;

@Keep
public class UserRecordPure {
    public int topic_id;
    public RecordMsg[] record_msg;
}

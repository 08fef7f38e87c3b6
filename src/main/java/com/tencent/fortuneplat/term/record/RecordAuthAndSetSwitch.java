/*
 * Data holder pairing user records with user switch settings, kept by @Keep.
 */
package com.tencent.fortuneplat.term.record;

import androidx.annotation.Keep;

@Keep
public class RecordAuthAndSetSwitch {
    public UserRecord[] user_records;
    public UserSwitch[] user_switch_sets;
}

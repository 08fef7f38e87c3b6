/*
 * Data holder for one switch: a business_id string and an integer status.
 */
package com.tencent.fortuneplat.term.record;

import androidx.annotation.Keep;

@Keep
public class UserSwitch {
    public String business_id;
    public int status;
}

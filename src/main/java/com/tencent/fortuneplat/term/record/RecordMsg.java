/*
 * Data holder for one message element: a key and its content string.
 */
package com.tencent.fortuneplat.term.record;

import androidx.annotation.Keep;

@Keep
public class RecordMsg {
    public String element_content;
    public String element_key;
}

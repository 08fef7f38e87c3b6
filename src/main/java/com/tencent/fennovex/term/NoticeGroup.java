package com.tencent.fennovex.term;

import android.text.SpannableStringBuilder;

public class NoticeGroup {
    public boolean checkable;
    public boolean checked;
    public SpannableStringBuilder text;

    /**
     * TermNoticeBuilder creates the group outside the checkbox config checked and not checkable,
     * and the checkbox group unchecked and checkable.
     */
    public NoticeGroup(SpannableStringBuilder text, boolean checked, boolean checkable) {
        this.text = text;
        this.checked = checked;
        this.checkable = checkable;
    }
}

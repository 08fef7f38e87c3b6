/* Stand-in for the WeUI check row (com.tencent.weui, the maker's; not rebuilt): Android's check preference whose
   state shows in the row's check box. */
package com.tencent.weui.base.preference;

import android.content.Context;
import android.widget.CheckBox;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {
    private CheckBox box;

    public CheckBoxPreference(Context context) {
        super(context);
    }

    void bind(CheckBox view) {
        box = view;
        view.setChecked(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (box != null) {
            box.setChecked(checked);
        }
    }
}

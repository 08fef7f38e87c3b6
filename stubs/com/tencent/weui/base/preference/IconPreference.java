/* Stand-in for the WeUI row with a description text (com.tencent.weui, the maker's; not rebuilt): the text and
   its visibility show in the row's description view (hidden until made visible). */
package com.tencent.weui.base.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

public class IconPreference extends Preference {
    private CharSequence desc;
    private int descVisibility = View.GONE;
    private TextView descView;

    public IconPreference(Context context) {
        super(context);
    }

    void bind(TextView view) {
        descView = view;
        view.setText(desc);
        view.setVisibility(descVisibility);
    }

    public void setDesc(CharSequence desc) {
        this.desc = desc;
        if (descView != null) {
            descView.setText(desc);
        }
    }

    public void setDescVisibility(int visibility) {
        descVisibility = visibility;
        if (descView != null) {
            descView.setVisibility(visibility);
        }
    }
}

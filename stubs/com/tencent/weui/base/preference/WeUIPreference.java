/* Stand-in for the mini-program runtime's WeUI preference screen (com.tencent.weui, the maker's; not rebuilt):
   reads the rows (android:key, android:title; the element's name picks the row type) from the XML resource that
   getResourceId() names and shows them as a plain list. A tap on a row flips a check row, then goes to
   onPreferenceTreeClick; a long press goes to onPreferenceTreeLongClick. Each row view carries its key as tag. */
package com.tencent.weui.base.preference;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WeUIPreference extends AppCompatActivity {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Map<String, Preference> rows = new LinkedHashMap<>();
    private final IPreferenceScreen screen = rows::get;

    public abstract int getResourceId();

    public abstract boolean onPreferenceTreeClick(IPreferenceScreen preferenceScreen, Preference preference);

    public boolean onPreferenceTreeLongClick(IPreferenceScreen preferenceScreen, Preference preference, View view) {
        return false;
    }

    public IPreferenceScreen getPreferenceScreen() {
        return screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        XmlResourceParser parser = getResources().getXml(getResourceId());
        try {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG || parser.getDepth() == 1) {
                    continue;
                }
                String type = parser.getName();
                Preference pref = type.endsWith("CheckBoxPreference") ? new CheckBoxPreference(this)
                        : type.endsWith("IconPreference") ? new IconPreference(this) : new Preference(this);
                pref.setKey(parser.getAttributeValue(ANDROID, "key"));
                int titleRes = parser.getAttributeResourceValue(ANDROID, "title", 0);
                pref.setTitle(titleRes != 0 ? getString(titleRes) : parser.getAttributeValue(ANDROID, "title"));
                rows.put(pref.getKey(), pref);
                list.addView(row(pref));
            }
        } catch (Exception e) {
            throw new IllegalStateException("preference rows of " + getResourceId(), e);
        } finally {
            parser.close();
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private View row(Preference pref) {
        LinearLayout row = new LinearLayout(this);
        row.setTag(pref.getKey());
        int pad = Math.round(getResources().getDisplayMetrics().density * 12);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(pref.getTitle());
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (pref instanceof IconPreference) {
            TextView desc = new TextView(this);
            ((IconPreference) pref).bind(desc);
            row.addView(desc);
        } else if (pref instanceof CheckBoxPreference) {
            CheckBox box = new CheckBox(this);
            box.setClickable(false);
            ((CheckBoxPreference) pref).bind(box);
            row.addView(box);
        }
        row.setOnClickListener(v -> {
            if (pref instanceof CheckBoxPreference) {
                CheckBoxPreference check = (CheckBoxPreference) pref;
                check.setChecked(!check.isChecked());
            }
            onPreferenceTreeClick(screen, pref);
        });
        row.setOnLongClickListener(v -> onPreferenceTreeLongClick(screen, pref, v));
        return row;
    }
}

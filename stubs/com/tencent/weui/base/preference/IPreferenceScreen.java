/* Stand-in for the WeUI preference screen's row lookup (com.tencent.weui, the maker's; not rebuilt). */
package com.tencent.weui.base.preference;

import android.preference.Preference;

public interface IPreferenceScreen {
    /** The row with this key, null if the screen has none. */
    Preference findPreference(String key);
}

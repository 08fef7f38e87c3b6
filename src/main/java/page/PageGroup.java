/*
 * A Page made of several child pages, exposed through getPages and switched by key with navigate,
 * that tells a PageListener about position and selection changes.
 */
package page;

import android.util.Pair;

import java.util.ArrayList;

public interface PageGroup extends Page {
    void setPageListener(PageListener pageListener);

    String getKey();

    void setParams(ArrayList<Pair<String, String>> pageKeys);

    void navigate(String pageKey, boolean animated);

    Page[] getPages();

    void refresh();

    public interface PageListener {
        void onPageChanged(int position, boolean selected);
    }
}

/*
 * Extends the page-host contract with tab handling: selection by index or tag, the current index,
 * replacing or clearing pages, and a selection listener.
 */
package app.page2;

import java.util.ArrayList;

public interface TabPageHost extends PageHost {
    void selectTab(int index, boolean selected);

    PageHost[] getAllPages();

    int getCurrentIndex();

    String getPageTag();

    void setCurrentPage(TabSelectionListener listener);

    void setPages(ArrayList pages);

    void setTabSelected(String tag, boolean selected);

    void clearPages();

    public interface TabSelectionListener {
        void onTabSelected(int index, boolean selected);
    }
}

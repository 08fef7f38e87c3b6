/* Stand-in for the mini-program runtime's bottom menu sheet (com.tencent.mm.ui.widget.dialog, the maker's; not
   rebuilt): the items the create listener adds show as a plain Android list dialog; a picked item goes to the
   selected listener with its index. */
package com.tencent.mm.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a fresh SheetMenu on each tryShow() through the create listener, shows its titles in
 * adding order in a plain Android list dialog, and hands the picked item and its index to the
 * selected listener.
 */
public class MMBottomSheet {
    public interface OnCreateMenuListener {
        void onCreateMenu(SheetMenu menu);
    }

    public interface OnMenuSelectedListener {
        void onMenuSelected(SheetItem item, int index);
    }

    public static final class SheetItem {
        private final int itemId;
        private final CharSequence title;

        SheetItem(int itemId, CharSequence title) {
            this.itemId = itemId;
            this.title = title;
        }

        public int getItemId() {
            return itemId;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public static final class SheetMenu {
        final List<SheetItem> items = new ArrayList<>();

        public SheetItem add(int itemId, CharSequence title) {
            SheetItem item = new SheetItem(itemId, title);
            items.add(item);
            return item;
        }
    }

    private final Context context;
    private OnCreateMenuListener createListener;
    private OnMenuSelectedListener selectedListener;

    public MMBottomSheet(Context context, int style, boolean showTitle) {
        this.context = context;
    }

    public void setOnCreateMenuListener(OnCreateMenuListener listener) {
        createListener = listener;
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        selectedListener = listener;
    }

    public void tryShow() {
        SheetMenu menu = new SheetMenu();
        if (createListener != null) {
            createListener.onCreateMenu(menu);
        }
        CharSequence[] titles = new CharSequence[menu.items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.items.get(i).getTitle();
        }
        new AlertDialog.Builder(context).setItems(titles, (dialog, which) -> {
            if (selectedListener != null) {
                selectedListener.onMenuSelected(menu.items.get(which), which);
            }
        }).show();
    }
}

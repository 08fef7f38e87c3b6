/*
 * Holds the R.id values of views that code finds by id, under the names the layouts give them.
 */
package app.resources;

import com.tencent.fennovex.R;

/** Ids of the app's resources (R) that the code reads under these names. */
public final class IdRes {
    public static final int closeButton = R.id.closeButton;
    public static final int inputLayout = R.id.inputLayout;
    /**
     * Each of key0 to key9 holds the id of the key view whose name ends in that digit, and the id
     * value itself says nothing of the digit, so callers must pick the field by name.
     */
    public static final int key0 = R.id.key0;
    public static final int key1 = R.id.key1;
    public static final int key2 = R.id.key2;
    public static final int key3 = R.id.key3;
    public static final int key4 = R.id.key4;
    public static final int key5 = R.id.key5;
    public static final int key6 = R.id.key6;
    public static final int key7 = R.id.key7;
    public static final int key8 = R.id.key8;
    public static final int key9 = R.id.key9;
    public static final int keyAction = R.id.keyAction;
    public static final int keyDelete = R.id.keyDelete;
    public static final int pswInputView = R.id.pswInputView;
    public static final int subTextView = R.id.subTextView;
    public static final int titleView = R.id.titleView;
}

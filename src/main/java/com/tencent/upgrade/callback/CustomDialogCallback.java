/*
 * Lets the app show its own upgrade dialog, given the title, content and upgrade button text.
 */
package com.tencent.upgrade.callback;

public interface CustomDialogCallback {
    void showDialog(String title, String content, String upgradeTxt, boolean needCallback);
}

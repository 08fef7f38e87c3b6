/*
 * Builds AlertDialogCustom2 instances in a few fixed shapes. Each create method constructs a
 * dialog on the given context, passes its arguments to one of the dialog's content setters, and
 * returns the dialog without showing it, so the caller decides when to call show().
 * showNonCancelable is the one path that also shows the dialog, and it goes through
 * createWithTitle.
 */
package com.tencent.fennovex.widget_impl.widget.dialog;

import android.content.Context;

public class AlertDialogFactory {

    /**
     * The single ButtonInfo goes in as the third setter argument, and the two trailing slots are
     * passed as null.
     */
    public static AlertDialogCustom2 createWithTitle(Context context,
                                                     CharSequence tile,
                                                     CharSequence message,
                                                     AlertDialogCustom2.ButtonInfo config) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        dialog.setFullContent(tile, message, config, null, null);
        return dialog;
    }

    public static AlertDialogCustom2 createWithOneButton(Context context,
                                                         CharSequence message,
                                                         AlertDialogCustom2.ButtonInfo action,
                                                         AlertDialogCustom2.ButtonInfo config) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        dialog.setInputWithButtons(message, action, config);
        return dialog;
    }

    /**
     * Both messages and both buttons are handed to the setter in the order they arrive, with
     * optionA before optionB.
     */
    public static AlertDialogCustom2 createWithTwoButtons(Context context,
                                                          CharSequence message,
                                                          CharSequence message2,
                                                          AlertDialogCustom2.ButtonInfo optionA,
                                                          AlertDialogCustom2.ButtonInfo optionB) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        dialog.setMessageWithButtons(message, message2, optionA, optionB);
        return dialog;
    }


    /**
     * Only the negative button is supplied, and the remaining two setter arguments are null.
     */
    public static AlertDialogCustom2 createWithMessageRes(Context context,
                                                          int messageRes,
                                                          AlertDialogCustom2.ButtonInfo negative) {
        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        dialog.setCustomContentWithButtons(messageRes, negative, null, null);
        return dialog;
    }


    /**
     * Wraps the button text and listener in a fresh ButtonInfo. Cancel is turned off before
     * show(), so the back key and outside touches cannot close the dialog.
     */
    public static void showNonCancelable(Context context,
                                         String title,
                                         String message,
                                         String confirmBtnText,
                                         AlertDialogCustom2.OnButtonClickListener clickListener) {
        AlertDialogCustom2.ButtonInfo config = new AlertDialogCustom2.ButtonInfo();
        config.text = confirmBtnText;
        config.listener = clickListener;
        AlertDialogCustom2 dialog = AlertDialogFactory.createWithTitle(context, title, message, config);
        dialog.setCancelable(false);
        dialog.show();
    }

}

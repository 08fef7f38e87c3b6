/* Stand-in for the mini-program runtime's alert dialog builder (com.tencent.mm.ui.widget.dialog, the maker's; not
   rebuilt): builds a plain Android alert dialog with the given view and two buttons. */
package com.tencent.mm.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Collects button texts and listeners, then create() adds each button to a plain Android
 * AlertDialog only when its text was set, so a listener given without text is dropped.
 */
public class MMAlertDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setPositiveBtnText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder setPositiveBtnListener(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeBtnListener(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            return builder.create();
        }
    }
}

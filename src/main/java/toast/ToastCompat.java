/*
 * Swaps a Toast's internal handler for a SafeHandler that forwards each message to the original
 * handler and swallows any Exception it throws. ToastUtils applies this to each toast before
 * showing it.
 */
package toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast compat class.
 */
public class ToastCompat {

    static class SafeHandler extends Handler {
        private final Handler delegate;

        public SafeHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                delegate.handleMessage(msg);
            } catch (Exception e) {
                // Printing and dropping the exception skips that message's work but keeps it from
                // reaching the looper; Errors are not caught.
                e.printStackTrace();
            }
        }
    }

    /**
     * On API level 25, wraps the toast's internal handler so that exceptions thrown
     * while handling its messages are caught.
     */
    public static void applyHandlerFix(Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                // Reads the private mTN field, then mHandler on its type; if either lookup or
                // access fails, the exception is ignored and the toast keeps its original handler.
                Field sField_TN = Toast.class.getDeclaredField("mTN");
                sField_TN.setAccessible(true);
                Object tn = sField_TN.get(toast);
                Field hField = sField_TN.getType().getDeclaredField("mHandler");
                hField.setAccessible(true);
                Handler handler = (Handler) hField.get(tn);
                hField.set(tn, new SafeHandler(handler));
            } catch (Exception ignored) {

            }
        }
    }
}

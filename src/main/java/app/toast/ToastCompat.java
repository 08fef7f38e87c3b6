/*
 * On Android 7.1 (API 25) only, swaps the handler inside a Toast's internal TN object for a
 * wrapper that catches and prints exceptions thrown while handling toast messages. Reflection
 * failures are swallowed, and the toast is left unchanged.
 */
package app.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public abstract class ToastCompat {
    public static void hookToastHandler(Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                Object tn = tnField.get(toast);
                Field mField = tnField.getType().getDeclaredField("mHandler");
                mField.setAccessible(true);
                Handler mHandler = (Handler) mField.get(tn);
                mField.set(tn, new SafeHandler(mHandler));
            } catch (Exception e) {
            }
        }
    }

    static class SafeHandler extends Handler {
        private final Handler delegate;

        public SafeHandler(Handler handler) {
            this.delegate = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Forwards to the wrapped handler's handleMessage; exceptions stop here, while
                // Errors still propagate.
                this.delegate.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

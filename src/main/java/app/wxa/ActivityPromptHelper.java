/*
 * A single-method contract that shows a text message over an Activity.
 */
package app.wxa;

import android.app.Activity;

public interface ActivityPromptHelper {
    void showPrompt(Activity activity, String message);
}

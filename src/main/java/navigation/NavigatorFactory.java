/*
 * open takes an activity, module string, holder and argument, returning an ActionHandler.
 */
package navigation;

import android.app.Activity;

import handler.ActionHandler;
import app.fragment.ActivityHolder;

public interface NavigatorFactory {
    ActionHandler open(Activity activity, String module, ActivityHolder holder, String arg);
}

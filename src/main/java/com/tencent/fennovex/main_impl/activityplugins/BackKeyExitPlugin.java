/*
 * Makes the back key send the activity's task to the background instead of leaving the page, and
 * hands all other keys to the base handler.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.view.KeyEvent;

import app.widget.page.WidgetPage;
import app.event.BaseEventHandler;

public class BackKeyExitPlugin extends BaseEventHandler {
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Passing true moves the task back even when this activity is not the task root.
                host.getPageActivity().moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public BackKeyExitPlugin(WidgetPage page) {
        super(page);
    }
}

/*
 * Declares the callbacks a page handler receives and nests SubscriberRegistry, the process-wide
 * static store that EventBus reads and writes.
 */
package app.event;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;

import java.util.ArrayList;
import java.util.HashMap;

public interface PageLifecycle {

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    void onEvent2(Object event);
    void onShow();
    void configWidgetHook(PageModel pageModel);
    void onHide();
    void onDestroy();
    boolean isSync();
    boolean onKeyUp(int keyCode, KeyEvent event);

    class SubscriberRegistry {
        /**
         * Lists are created on first registration and stay in the map even after every handler is
         * removed.
         */
        static HashMap<Class, ArrayList<PageLifecycle>> subscribersByType = new HashMap<>();
        /**
         * Kept in posting order; duplicates allowed.
         */
        static ArrayList<Object> stickyEvents = new ArrayList<>();

    }
}

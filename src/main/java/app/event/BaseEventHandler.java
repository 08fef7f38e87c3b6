/*
 * Gives each PageLifecycle callback an empty body and forwards posting, subscribing and
 * unsubscribing to EventBus with this handler as the subscriber. isSync reports true, and onKeyUp
 * reports every key as not consumed.
 */
package app.event;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import app.widget.page.WidgetPage;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;

public class BaseEventHandler implements PageLifecycle {

    protected final WidgetPage host;

    public BaseEventHandler(WidgetPage host) {
        this.host = host;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onEvent2(Object event) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void configWidgetHook(PageModel pageModel) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {

    }

    public void postEvent(Object event, boolean isSticky) {
        EventBus.post(this, event, isSticky);
    }

    /**
     * Registering twice for the same type stores the handler once. With isSticky, stored events of
     * exactly eventType are delivered to onEvent2 immediately, but only on the first registration.
     */
    public void subscribe(Class eventType, boolean isSticky) {
        EventBus.register(this, eventType, isSticky);
    }

    /**
     * Drops matching sticky events and removes the handler from every subscriber list.
     */
    public void unsubscribe(Object event) {
        // Sticky events are matched by identity with the given object rather than by class.
        EventBus.unregister(this, event);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

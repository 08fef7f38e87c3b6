package page;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.navigation2.Player;
import app.navigation2.StackTransition;
import app.pagehost.PluginManager;

import logging.Logger3;

import page.state.NaviBarEventListener;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Page-host contract whose default methods keep string-keyed container flags in the
 * ConcurrentHashMap an implementation supplies; a missing key reads back as null or the given
 * default, and getJsValueObject returns a new empty JSONObject on each call.
 */
public interface PageHost extends NaviBarEventListener {
    ConcurrentHashMap getContainerMapIfNotExist();

    default Object getContainerFlag(String key) {
        return getContainerFlag(key, null);
    }

    default JSONObject getJsValueObject() {
        return new JSONObject();
    }


    default void setContainerFlag(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so a null key or value throws
        // NullPointerException here.
        getContainerMapIfNotExist().put(key, value);
        Logger3.log("setContainerFlag key:" + key + "=" + value);
    }

    default Object getContainerFlag(String key, Object defaultValue) {
        // The containsKey check means the default is returned only for absent keys.
        return getContainerMapIfNotExist().containsKey(key) ? getContainerMapIfNotExist().get(key) : defaultValue;
    }

    void configPluginHook(PluginManager pluginManager);

    AppCompatActivity getPageActivity();

    ViewGroup getCustomContent();

    ViewGroup getCustomRoot();

    ViewGroup getDialogContainer();

    void onUnFloat(boolean z);

    void onFloat();

    Player getFloatViewProvider();

    void setFloatViewProvider(Player player);

    StackTransition getFloatWindowFlag();

    void setFloatWindowFlag(StackTransition stackTransition);

    void dismissAllFloatWindow(boolean z);

}

/*
 * Declares what a widget page exposes to its host and helpers. Container flags live in a
 * concurrent map that PageContainerUtils reads and writes through getContainerMapIfNotExist. Hook
 * methods let a plugin manager and the page model configure the page, while accessors hand out the
 * hosting activity, lifecycle owner, widget views, page arguments and the custom root and content
 * groups. Float-window state is held as a StackTransition flag and a Player provider with float
 * and unfloat callbacks, and invokeBridgeCall sends a JSON result to a named script callback.
 */
package app.widget.page;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetAttachHelper;

import java.util.concurrent.ConcurrentHashMap;

import app.pagehost.PluginManager;
import app.navigation2.Player;
import app.navigation2.StackTransition;

import page.PageHost;


import org.json.JSONObject;

/**
 * The page host of the widget_impl pages: a PageHost that also carries the page model, the widget
 * views, the page's arguments and lifecycle owner, and bridge calls.
 */
public interface WidgetPage extends PageHost {

    /**
     * Each holder builds its own ValueAnimator running from 0 to 1 when it is created.
     */
    class AnimatorHolder {
        public ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    }

    /**
     * Interface fields are implicitly static and final, so this is one holder shared by every
     * implementer and returned by PageContainerUtils.getAnimatorHolder.
     */
    AnimatorHolder defaultHolder = new AnimatorHolder();

    Object getContainerFlag(String key);

    /**
     * Returns the map that backs container flags; both setContainerFlag and the lookups in
     * PageContainerUtils go through it.
     */
    ConcurrentHashMap<String, Object> getContainerMapIfNotExist();

    void configPluginHook(PluginManager pluginAttachHelper);

    void configWidgetHook(PageModel pageModel);

    AppCompatActivity getPageActivity();

    LifecycleOwner getPageLifeObserver();

    WidgetAttachHelper.ViewHolder getWidget();

    PageModel getWidgetConfig();

    StackTransition getFloatWindowFlag();

    Bundle getPageArguments();

    ViewGroup getCustomRoot();

    ViewGroup getCustomContent();

    abstract void onMenuIconClick();

    abstract boolean onNaviBarLeftIconClick();

    Player getFloatViewProvider();

    void onFloat();

    void setFloatViewProvider(Player provider);

    void setFloatWindowFlag(StackTransition floatWindowFlag);

    void onUnFloat(boolean isThirdPageCloseJob);

    void invokeBridgeCall(String jsCallback, JSONObject result);

}

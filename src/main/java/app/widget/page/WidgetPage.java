package app.widget.page;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetAttachHelper;

import java.util.concurrent.ConcurrentHashMap;

import pagekit.PluginAttachHelper;

import floatwindow.FloatViewProvider;
import floatwindow.FloatWindowFlag;

import org.json.JSONObject;

public interface WidgetPage {

    class AnimatorHolder {
        /**
         * Animates from 0 to 1; duration and listeners are not set here.
         */
        public ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    }

    /**
     * Interface fields are implicitly static and final, so every implementation shares this one
     * holder and its animator.
     */
    AnimatorHolder defaultHolder = new AnimatorHolder();

    Object getContainerFlag(String key);

    <T> T getContainerFlag(String key, T defaultValue);

    /**
     * Returns the map that holds container flags; PageContainerUtils puts into it and reads from
     * it directly.
     */
    ConcurrentHashMap<String, Object> getContainerMapIfNotExist();

    void configPluginHook(PluginAttachHelper pluginAttachHelper);

    void configWidgetHook(PageModel pageModel);

    AppCompatActivity getPageActivity();

    LifecycleOwner getPageLifeObserver();

    WidgetAttachHelper.ViewRefs getWidget();

    PageModel getWidgetConfig();

    FloatWindowFlag getFloatWindowFlag();

    Bundle getPageArguments();

    ViewGroup getCustomRoot();

    ViewGroup getCustomContent();

    /**
     * The abstract modifier is redundant on an interface method.
     */
    abstract void onMenuIconClick();

    abstract boolean onNaviBarLeftIconClick();

    FloatViewProvider getFloatViewProvider();

    void onFloat();

    void setFloatViewProvider(FloatViewProvider provider);

    void setFloatWindowFlag(FloatWindowFlag floatWindowFlag);

    void onUnFloat(boolean isThirdPageCloseJob);

    void invokeBridgeCall(String jsCallback, JSONObject result);

}

/*
 * Supplies a Hippy engine with the view controllers and native modules it registers. The
 * controller list is fixed here, while the native modules are left to subclasses. Each
 * getNativeModules call builds a fresh empty map and hands it, with the engine context, to
 * fillNativeModules, so a subclass only adds entries and never creates or returns the map.
 */
package app.evvivo.providers;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.chart.F2CanvasViewController;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.fixedview.FixedViewController;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.lottie.LctEvvivoLottieViewController;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.RichTextViewController;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.staticwebview.StaticWebViewController;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EvvivoProviderBase implements HippyAPIProvider {

    /**
     * Subclasses put their module entries into the given map, which starts empty on each call.
     */
    public abstract void fillNativeModules(HippyEngineContext context, Map modules);

    @Override
    public List getControllers() {
        // A new list is built on every call, always holding these five controller classes in this
        // order.
        List controllers = new ArrayList();
        controllers.add(StaticWebViewController.class);
        controllers.add(LctEvvivoLottieViewController.class);
        controllers.add(RichTextViewController.class);
        controllers.add(F2CanvasViewController.class);
        controllers.add(FixedViewController.class);
        return controllers;
    }

    @Override
    public List getJavaScriptModules() {
        // No JavaScript modules are offered, and callers get null here rather than an empty list.
        return null;
    }

    @Override
    public Map getNativeModules(HippyEngineContext context) {
        HashMap map = new HashMap();
        fillNativeModules(context, map);
        return map;
    }
}

// Stand-in for the Hippy engine (outside code, not rebuilt): finds the view controllers that the app's
// providers list, by their @HippyController name, and does with them what the engine does for a page's
// script: create a component's view with its props, lay it out, hand it the script's calls, remove it.
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ControllerManager {
    private final Context context;
    private final Map<String, HippyViewController> controllers = new HashMap<>();

    public ControllerManager(Context context, List<HippyAPIProvider> providers) {
        this.context = context;
        if (providers == null) return;
        for (HippyAPIProvider provider : providers) {
            List types = provider.getControllers();
            if (types == null) continue;
            for (Object type : types) {
                Class<?> cls = (Class<?>) type;
                HippyController name = cls.getAnnotation(HippyController.class);
                if (name == null) continue;
                try {
                    controllers.put(name.name(), (HippyViewController) cls.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(cls.getName(), e);
                }
            }
        }
    }

    public HippyViewController getController(String componentName) {
        return controllers.get(componentName);
    }

    /** Null when no provider registers the component. */
    public View createView(String componentName, HippyMap props) {
        HippyViewController controller = controllers.get(componentName);
        if (controller == null) return null;
        View view = controller.createView(context, props.toMap());
        controller.updateProps(view, props);
        return view;
    }

    public void updateLayout(String componentName, View view, int x, int y, int width, int height) {
        controllers.get(componentName).updateLayout(view, x, y, width, height);
    }

    public void dispatchUIFunction(String componentName, View view, String functionName, List params, Promise promise) {
        controllers.get(componentName).dispatchFunction(view, functionName, params, promise);
    }

    public void deleteView(String componentName, View view) {
        controllers.get(componentName).onViewDestroy(view);
    }
}

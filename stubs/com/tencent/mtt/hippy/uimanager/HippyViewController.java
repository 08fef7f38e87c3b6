// Stand-in for the Hippy engine (outside code, not rebuilt): creates a component's native view and
// applies script props to it through the controller's @HippyControllerProps setters.
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;

import com.tencent.mtt.hippy.modules.Promise;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public abstract class HippyViewController<T extends View & HippyViewBase> {
    protected abstract View createViewImpl(Context context);

    @SuppressWarnings("unchecked")
    public T createView(Context context) {
        return (T) createViewImpl(context);
    }

    // hippyviews: the create params of a node, its layout, script calls and removal
    protected View createViewImpl(Context context, Map<String, Object> params) {
        return createViewImpl(context);
    }

    @SuppressWarnings("unchecked")
    public T createView(Context context, Map<String, Object> params) {
        return (T) createViewImpl(context, params);
    }

    /** True when the controller lays the view out itself. */
    public boolean shouldInterceptLayout(View view, int x, int y, int width, int height) {
        return false;
    }

    /** Measures the view at the size the page's layout gives it, then places it unless the controller does. */
    public void updateLayout(T view, int x, int y, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        if (!shouldInterceptLayout(view, x, y, width, height)) {
            view.layout(x, y, x + width, y + height);
        }
    }

    public void dispatchFunction(T view, String functionName, List params, Promise promise) {
    }

    public void onAfterUpdateProps(T view) {
    }

    public void onViewDestroy(T view) {
    }

    /** Calls the setter of each prop in the batch (JSON numbers converted to the setter's type), then onBatchComplete. */
    public void updateProps(T view, HippyMap props) {
        Map<String, Object> values = props.toMap();
        for (Method method : getClass().getMethods()) {
            HippyControllerProps prop = method.getAnnotation(HippyControllerProps.class);
            if (prop == null || !values.containsKey(prop.name())) continue;
            Object value = values.get(prop.name());
            Class<?> type = method.getParameterTypes()[1];
            if (value instanceof Number) {
                Number n = (Number) value;
                if (type == int.class || type == Integer.class) value = n.intValue();
                else if (type == float.class || type == Float.class) value = n.floatValue();
                else if (type == double.class || type == Double.class) value = n.doubleValue();
            }
            try {
                method.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(prop.name(), e);
            }
        }
        onAfterUpdateProps(view);
        onBatchComplete(view);
    }

    public void dispatchFunction(T view, String functionName, HippyArray params) {
    }

    public void onBatchComplete(T view) {
    }
}

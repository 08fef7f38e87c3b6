/* Stand-in for the Flutter router TRouter (com.tencent.trouter, the maker's; its pages run on the Flutter engine, a plain stand-in). Called members only. */
package com.tencent.trouter.container;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

/** The view that would show a Flutter route; here an empty frame with its own engine object. */
public class TRouterView extends FrameLayout {
    private final String url;
    private final Map<?, ?> params;
    private FlutterEngine engine;
    private String state = "created";

    public TRouterView(Context context, String url, Map<?, ?> params) {
        super(context);
        this.url = url;
        this.params = params;
        this.engine = new FlutterEngine(context);
    }

    public String getUrl() {
        return url;
    }

    /** The engine of this view. */
    public FlutterEngine N() {
        return engine;
    }

    public String getState() {
        return state;
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onStop() {
        state = "stopped";
    }

    public void onDestroy() {
        state = "destroyed";
        engine = null;
    }
}

/* Stand-in for the Flutter router TRouter (com.tencent.trouter, the maker's; its pages run on the Flutter engine, a plain stand-in). Called members only. */
package com.tencent.trouter;

import android.content.Context;

import com.tencent.trouter.container.TRouterView;

import java.util.Map;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;

public class TRouter {
    /** Builder of a router view. */
    public static class b_2 {
        private final Context context;
        private String url;
        private Map<?, ?> params;
        private RenderMode renderMode = RenderMode.surface;
        private TransparencyMode transparencyMode = TransparencyMode.opaque;
        private boolean opaqueBackground;

        public b_2(Context context, Object engineGroup) {
            this.context = context;
        }

        /** Route url. */
        public b_2 f(String url) {
            this.url = url;
            return this;
        }

        /** Route params. */
        public b_2 c(Map<?, ?> params) {
            this.params = params;
            return this;
        }

        public b_2 d(RenderMode mode) {
            renderMode = mode;
            return this;
        }

        public b_2 e(TransparencyMode mode) {
            transparencyMode = mode;
            return this;
        }

        public b_2 g(boolean value) {
            opaqueBackground = value;
            return this;
        }

        public TRouterView a() {
            return new TRouterView(context, url, params);
        }
    }
}

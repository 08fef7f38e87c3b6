package tags;

import com.tencent.fennovex.R;

/** View tag keys set on pooled web views. */
public final class WebViewTags {
    private WebViewTags() {
    }

    /** The page URL saved when web views are frozen, read back when they are restored. */
    public static final int SAVED_URL = R.id.web_saved_url;
}

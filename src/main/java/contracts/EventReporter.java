/*
 * Reporting contract: init with a Context, then report page data.
 */
package contracts;

import android.content.Context;

import org.json.JSONObject;

public interface EventReporter {
    void init(Context context);

    void report(Context context, String pageName, JSONObject pageData, String hotReloadIp);
}

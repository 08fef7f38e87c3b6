/*
 * Routes CSS requests from a devtools session to a CssStyleHelper. dispatch matches the method
 * string against four names. Each private handler reads its parameters, asks the helper for a
 * result and passes it to sendResult with the caller's callbackId. Unknown methods return false
 * and send nothing.
 */
package app.devtools;

import com.tencent.mtt.hippy.HippyEngineContext;

import org.json.JSONArray;
import org.json.JSONObject;

import inspector.DomAgent;
import css.CssStyleHelper;

public class CssDomain extends BaseDomain {

    private CssStyleHelper styleHelper;

    public CssDomain(DomAgent timeAgent) {
        super(timeAgent);
        styleHelper = new CssStyleHelper();
    }

    private void getComputedStyle(HippyEngineContext context, int callbackId, JSONObject params) {
        // optInt yields 0 when "nodeId" is missing or not numeric, so such a request asks about
        // node 0; the other node handlers read it the same way.
        int nodeId = params.optInt("nodeId");
        sendResult(callbackId, styleHelper.getComputedStyle(context, nodeId));
    }

    /**
     * The returned flag tells the caller whether this domain recognized the method, not whether
     * the helper call succeeded.
     */
    @Override
    public boolean dispatch(HippyEngineContext context, String method, int callbackId, JSONObject params) {

        switch (method) {
            case "getComputedStyleForNode":
                getComputedStyle(context, callbackId, params);
                break;
            case "getInlineStylesForNode":
                getInlineStyles(context, callbackId, params);
                break;
            case "getMatchedStylesForNode":
                getMatchedStyles(context, callbackId, params);
                break;
            case "setStyleTexts":
                setStyleTexts(context, callbackId, params);
                break;
            default:
                return false;
        }
        return true;
    }

    private void getInlineStyles(HippyEngineContext context, int callbackId, JSONObject params) {
        int nodeId = params.optInt("nodeId");
        sendResult(callbackId, styleHelper.getInlineStyles(context, nodeId));
    }

    private void getMatchedStyles(HippyEngineContext context, int callbackId, JSONObject params) {
        int nodeId = params.optInt("nodeId");
        sendResult(callbackId, styleHelper.getMatchedStyles(context, nodeId));

    }

    private void setStyleTexts(HippyEngineContext context, int callbackId, JSONObject params) {
        // optJSONArray yields null when "edits" is absent or not an array, and that null reaches
        // the helper unchanged.
        JSONArray edits = params.optJSONArray("edits");

        sendResult(callbackId, styleHelper.setStyleTexts(context, edits, this));
    }

    public void setEnabled(boolean enabled) {
        // Without an agent reference the toggle does nothing.
        if (agentRef == null) {
            return;
        }
        ((DomAgent) agentRef.get()).setCssEnabled(enabled);
    }

    public String getName() {
        return "CSS";
    }
}

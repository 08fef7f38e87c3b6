/*
 * Builds one report event and uploads it. The constructor copies the global common parameters, and
 * the chainable setters add eventType and eventResult to the JSON body. report() then stamps the
 * tacticsId and updateType from the persisted strategy plus the current time, and hands itself to
 * ReportUploadUtil. The setters must therefore run before report().
 */
package com.tencent.upgrade.bean;

import com.tencent.upgrade.core.GlobalValues;
import com.tencent.upgrade.network.ReportUploadUtil;
import com.tencent.upgrade.storage.PersistenceObject;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportParam {
    // 通用属性
    public HashMap<String, String> params = new HashMap<>();
    // 特有属性
    public JSONObject json = new JSONObject();

    public ReportParam() {
        // putAll copies the entries at construction, so later changes to the global map do not
        // reach this report.
        params.putAll(GlobalValues.instance.commonParams);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public JSONObject getJson() {
        return json;
    }

    public void report() {
        PersistenceObject<UpgradeStrategy> persistedStrategy = GlobalValues.instance.persistedStrategy;
        // Without a persisted strategy nothing is uploaded, and the call returns silently.
        if (persistedStrategy == null) {
            return;
        }

        UpgradeStrategy strategy = persistedStrategy.get();
        String tacticsId = strategy.getTacticsId();
        int updateType = strategy.getGrayType();

        // A failed put is printed and skipped, so the upload still happens with whatever fields
        // were set.
        try {
            json.put("tacticsId", tacticsId);
            json.put("eventTime", System.currentTimeMillis());
            json.put("updateType", updateType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ReportUploadUtil.upload(this, GlobalValues.instance.reportContext);
    }

    /**
     * 事件类型
     */
    public ReportParam setEventType(String type) {
        try {
            json.put("eventType", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 事件结果
     */
    public ReportParam setEventResult(byte resultType) {
        try {
            json.put("eventResult", resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}

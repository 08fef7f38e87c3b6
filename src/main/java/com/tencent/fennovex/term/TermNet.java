/*
 * Checks and records, over the network, whether the user has accepted each protocol item of a
 * TermData. queryAuth groups item links by entity and sends them as user records with empty
 * content, then passes true to the callback only if the reply holds a non-empty entry for every
 * item link under that item's mapped topic id. writeUserRecord sends the same query and drops
 * links already recorded. If any links or business ids remain, it posts them as records with
 * read-action content, plus switch entries with status 1. Entity codes 0, 1 and 4 map to fixed
 * topic ids, and any other value is used as the topic id unchanged.
 */
package com.tencent.fennovex.term;

import android.text.TextUtils;

import adapter.ResultAdapter;
import analytics.ReporterHub;
import app.system.ResultCallback;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.kreporter.KModule;
import com.google.gson.Gson;
import com.tencent.fennovex.login_impl.key.pemission.model.record.MultiUserRecord;
import com.tencent.fennovex.login_impl.key.pemission.model.record.RecordAuthAndSetSwitch;
import com.tencent.fennovex.login_impl.key.pemission.model.record.RecordMsg;
import com.tencent.fennovex.login_impl.key.pemission.model.record.UserRecord;
import com.tencent.fennovex.login_impl.key.pemission.model.record.UserSwitch;

import app.config.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import net.garrobex.ResponseCallback;
import netreq.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class TermNet {

    // Maps protocol entity types to record topic ids
    private final HashMap topicIdMap = new HashMap<Integer, Integer>() {{
        put(0, 10859);
        put(1, 10860);
        put(4, 10862);
    }};

    public void queryAuth(final TermData termData, ResultCallback callback) {
        HashMap<Integer, ArrayList<String>> entity_link = new HashMap<>();
        HashMap<String, String> link_business_id = new HashMap<>();
        if (termData != null) {
            // Groups links by entity: items (0, A), (0, B) and (4, C) give {0:[A,B], 4:[C]}. A
            // repeated link under one entity is added twice.
            for (int i = 0; i < termData.item_protocol_list.length; i++) {
                TermData.ProtocolItem item = termData.item_protocol_list[i];
                if (!entity_link.containsKey(item.entity)) {
                    entity_link.put(item.entity, new ArrayList());
                }
                ArrayList link_list = entity_link.get(item.entity);
                link_list.add(item.link);

                String businessId = item.business_id();
                if (!TextUtils.isEmpty(businessId)) {
                    link_business_id.put(item.link, businessId);
                }
            }
        }

        MultiUserRecord multiUserRecord = new MultiUserRecord();
        // The query carries empty element_content; only the server's reply decides the result.
        multiUserRecord.user_records = buildUserRecords(entity_link, "");
        sendQueryAuth(multiUserRecord, (succ, retcode, msg, result) -> {
            String json = (String) result;
            if (succ) {
                try {
                    Gson gson = new Gson();
                    // Gson returns null for a null or empty body, which takes the false branch
                    // below.
                    MultiUserRecord record = (MultiUserRecord) gson.fromJson(json, MultiUserRecord.class);
                    if (record != null) {
                        // The user_records null check runs first. With no records the error is
                        // reported and the callback gets false.
                        if (record.user_records == null) {
                            String errmsg = "checkUserRecord 数据错误, code:" + retcode + " message:" + msg + " result:" + json;
                            ReporterHub.reportError(KModule.configuration, "queryAuth", errmsg);
                            callback.onResult(false, retcode, msg, null);
                        } else {
                            checkUserRecord(termData, record, callback);
                        }
                    } else {
                        callback.onResult(false, retcode, msg, null);
                    }
                } catch (Exception e) {
                    Logger3.error(e.toString());

                    String errmsg = "checkUserRecord exception:" + e;
                    ReporterHub.reportError(KModule.configuration, "queryAuth", errmsg);
                    callback.onResult(false, retcode, errmsg, null);
                }
            } else {
                callback.onResult(false, retcode, msg, null);
            }
        });
    }

    /**
     * For each item, scans the records whose topic_id equals the item's mapped topic for a message
     * whose key equals the item link and whose content is non-empty. For example, an entity-1 item
     * with link L maps to 10860, and a 10860 record holding {L, "x"} satisfies it, while {L, ""}
     * doesn't. If either array is null, auth stays true.
     */
    private void checkUserRecord(TermData termData, MultiUserRecord multiUserRecord, ResultCallback callback) {
        boolean auth = true;
        if (termData.item_protocol_list != null && multiUserRecord.user_records != null) {
            for (int i = 0; i < termData.item_protocol_list.length; i++) {
                boolean checked = false;
                int topic_id = mapTopicId(termData.item_protocol_list[i].entity);
                String link = termData.item_protocol_list[i].link;
                // The !checked test ends the record scan once a match is found; the inner break
                // only leaves the message loop.
                for (int j = 0; j < multiUserRecord.user_records.length && !checked; j++) {
                    UserRecord userRecord = multiUserRecord.user_records[j];
                    if (userRecord.topic_id == topic_id && userRecord.record_msg != null) {
                        for (int k = 0; k < userRecord.record_msg.length; k++) {
                            String element_key = userRecord.record_msg[k].element_key;
                            if (!TextUtils.isEmpty(userRecord.record_msg[k].element_content)
                                && TextUtils.equals(link, element_key)) {
                                checked = true;
                                break;
                            }
                        }
                    }
                }

                // Once auth is false it stays false, and the break means only the first missing
                // link is reported.
                auth &= checked;
                if (!auth) {
                    ReporterHub.reportInfo(KModule.login, "queryAuth", "checkUserRecord didnt found:" + link);
                    break;
                }
            }
        }
        // The code is 0 and the message empty even when auth is false, so callers tell the
        // outcomes apart only by the boolean.
        callback.onResult(auth, 0, "", null);
    }

    /**
     * Has no callback; the outcome is only logged through logWriteRecord.
     */
    public void writeUserRecord(TermData termData) {
        HashMap<Integer, ArrayList<String>> entity_link = new HashMap<>();
        HashMap<String, String> link_business_id = new HashMap<>();
        if (termData != null) {
            for (int i = 0; i < termData.item_protocol_list.length; i++) {
                TermData.ProtocolItem item = termData.item_protocol_list[i];
                if (!entity_link.containsKey(item.entity)) {
                    entity_link.put(item.entity, new ArrayList());
                }
                ArrayList link_list = entity_link.get(item.entity);
                link_list.add(item.link);

                String businessId = item.business_id();
                if (!TextUtils.isEmpty(businessId)) {
                    link_business_id.put(item.link, businessId);
                }
            }
        }

        MultiUserRecord multiUserRecord = new MultiUserRecord();
        multiUserRecord.user_records = buildUserRecords(entity_link, "");
        // The write step after the if block runs whatever the query outcome. On a failed or
        // unparsable query nothing is removed, so every link and business id gets written.
        sendQueryAuth(multiUserRecord, (succ, retcode, msg, result) -> {
            String json = (String) result;
            if (succ) {
                try {
                    Gson gson = new Gson();
                    MultiUserRecord record = (MultiUserRecord) gson.fromJson(json, MultiUserRecord.class);
                    if (record != null && record.user_records != null) {
                        for (HashMap.Entry<Integer, ArrayList<String>> entity : entity_link.entrySet()) {
                            int topic_id = mapTopicId(entity.getKey());
                            for (int j = 0; j < record.user_records.length; j++) {
                                UserRecord userRecord = record.user_records[j];
                                if (topic_id == userRecord.topic_id) {
                                    if (userRecord.record_msg == null) {
                                        continue;
                                    }
                                    for (int k = 0; k < userRecord.record_msg.length; k++) {
                                        RecordMsg recordMsg = userRecord.record_msg[k];
                                        if (!TextUtils.isEmpty(recordMsg.element_content)) {
                                            // ArrayList.remove(Object) drops only the first equal
                                            // link, so a duplicated link stays once. The business
                                            // id is removed by link alone, whatever topic the
                                            // record came from.
                                            entity.getValue().remove(recordMsg.element_key);
                                            link_business_id.remove(recordMsg.element_key);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger3.error(e.toString());
                    ReporterHub.reportError(KModule.configuration, "queryAuth", "writeUserRecord exception:" + e.toString());
                }
            }

            // 回写用户授权成功的记录
            boolean needRecord = false;
            for (HashMap.Entry<Integer, ArrayList<String>> entity : entity_link.entrySet()) {
                if (entity.getValue().size() > 0) {
                    needRecord = true;
                    break;
                }
            }

            boolean needSwitch = link_business_id.size() > 0 ? true : false;
            // Nothing is sent when every link was already recorded and no business id is left.
            if (!(needRecord || needSwitch)) {
                return;
            }

            // The full map is passed, so an entity whose links were all removed still becomes a
            // record with an empty message array.
            writeAuthAndSwitch(entity_link, link_business_id);
        });
    }

    /**
     * Example: 4 gives 10862, and 2 is not in the map so it returns 2. The map is raw, so the
     * value is cast back to int.
     */
    public int mapTopicId(int item_protocol_topic_id) {
        if (topicIdMap.containsKey(item_protocol_topic_id)) {
            return (int) topicIdMap.get(item_protocol_topic_id);
        }
        return item_protocol_topic_id;
    }

    /**
     * Builds one UserSwitch with status 1 per remaining business id. Switches and records follow
     * HashMap iteration order, not item order.
     */
    private void writeAuthAndSwitch(HashMap<Integer, ArrayList<String>> entity_link, HashMap<String, String> link_business_id) {
        RecordAuthAndSetSwitch authInfo = new RecordAuthAndSetSwitch();
        ArrayList<UserSwitch> userSwitches = new ArrayList<>();
        for (HashMap.Entry<String, String> entity : link_business_id.entrySet()) {
            UserSwitch userSwitch = new UserSwitch();
            userSwitch.business_id = entity.getValue();
            userSwitch.status = 1;
            userSwitches.add(userSwitch);
        }

        authInfo.user_switch_sets = userSwitches.toArray(new UserSwitch[userSwitches.size()]);

        // Unlike the query, written records carry this read-action JSON as their content, which
        // checkUserRecord later treats as present.
        String extra_info = buildLoginReadParams();
        authInfo.user_records = buildUserRecords(entity_link, extra_info);

        // The response is only logged and never reaches the caller of writeUserRecord.
        sendRecordAuth(authInfo, (succ, code, msg, result) -> {
            logWriteRecord(succ, code, msg, (String) result);
        });
    }

    /**
     * put with non-null keys and string values doesn't throw JSONException, so the catch is only
     * needed for the checked exception and the full object is returned.
     */
    private String buildLoginReadParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageurl", "lct://login");
            jsonObject.put("act", "read");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Makes one UserRecord per entity, with the mapped topic id, expire_days 0 and one RecordMsg
     * per link, each with extra as its content. An empty map gives an empty array.
     */
    private UserRecord[] buildUserRecords(HashMap<Integer, ArrayList<String>> entity_link, String extra) {
        ArrayList<UserRecord> userRecords = new ArrayList<>();
        for (HashMap.Entry<Integer, ArrayList<String>> entity : entity_link.entrySet()) {
            UserRecord userRecord = new UserRecord();
            userRecord.topic_id = mapTopicId(entity.getKey());
            userRecord.expire_days = 0;
            ArrayList<RecordMsg> list = new ArrayList<>();
            ArrayList<String> links = entity.getValue();
            for (int k = 0; k < links.size(); k++) {
                RecordMsg msg = new RecordMsg();
                msg.element_key = links.get(k);
                msg.element_content = extra;
                list.add(msg);
            }
            userRecord.record_msg = list.toArray(new RecordMsg[list.size()]);

            userRecords.add(userRecord);
        }

        return userRecords.toArray(new UserRecord[userRecords.size()]);
    }

    /**
     * The whole MultiUserRecord is serialized by Gson and posted with the current cookies; the raw
     * response goes to handleQueryCallback.
     */
    public void sendQueryAuth(MultiUserRecord userRecord, ResultCallback callback) {
        Gson gson = new Gson();
        String content = gson.toJson(userRecord);
        RequestBuilder.Factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().toMap())
            .setModule(KModule.configuration, "queryAuth")
            .postJson("/fbp/fund/v1/fund.fukyc_user_record_vo.FuKycUserRecordVo.QueryAuth", content, new ResponseCallback() {
                @Override
                public void onResult(int succ, Map<String, String> retcode, String msg) {
                    handleQueryCallback(callback, succ, retcode, msg);
                }
            });
    }

    public void sendRecordAuth(RecordAuthAndSetSwitch userRecord, ResultCallback callback) {
        // An empty record array sends no request: the callback, if any, gets false, -3, "no data".
        // In writeUserRecord the array is empty only when there were no items.
        if (userRecord.user_records.length > 0) {
            Gson gson = new Gson();
            String content = gson.toJson(userRecord);
            RequestBuilder.Factory.create()
                .setHost(ServerUrls.getBaseUrl())
                .setCookies(KCookieHelper.getCookieInfo().toMap())
                .setModule(KModule.configuration, "recordAuth")
                .postJson("/fbp/fund/v1/fund.fukyc_user_record_vo.FuKycUserRecordVo.RecordAuthAndSetSwitch", content, new ResponseCallback() {
                    @Override
                    public void onResult(int succ, Map<String, String> retcode, String msg) {
                        handleRecordCallback(callback, succ, retcode, msg);
                    }
                });
        } else if (callback != null) {
            callback.onResult(false, -3, "no data", null);
        }
    }

    /**
     * Same as handleQueryCallback: the header map is ignored and ResultAdapter turns the status
     * and message into the callback call.
     */
    private static void handleRecordCallback(ResultCallback callback, int succ, Map mp, String msg) {
        new ResultAdapter(callback).dispatch(succ, msg);
    }

    private static void handleQueryCallback(ResultCallback callback, int succ, Map mp, String msg) {
        new ResultAdapter(callback).dispatch(succ, msg);
    }

    /**
     * Parts are joined without separators, so the status, message and result run together in the
     * log line.
     */
    private static void logWriteRecord(boolean succ, int retcode, String msg, String result) {
        Logger3.info("write user record:" + succ + msg + result);
    }
}

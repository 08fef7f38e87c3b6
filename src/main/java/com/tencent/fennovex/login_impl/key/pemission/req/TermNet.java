/*
 * Checks and writes the server-side record that a user has read a set of protocol links. Both
 * public flows, queryAuth and writeUserRecord, group the TermData items' links by entity, map each
 * entity to a topic id and send a QueryAuth request. queryAuth then reports through its callback
 * whether every link already has a record. writeUserRecord instead drops links and business ids
 * already recorded and sends a RecordAuthAndSetSwitch request for what is left. Each call builds
 * its own maps, so calls share only the fixed topic table.
 */
package com.tencent.fennovex.login_impl.key.pemission.req;

import android.text.TextUtils;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.login_impl.key.pemission.model.record.MultiUserRecord;
import com.tencent.fennovex.login_impl.key.pemission.model.record.RecordAuthAndSetSwitch;
import com.tencent.fennovex.login_impl.key.pemission.model.record.RecordMsg;
import com.tencent.fennovex.login_impl.key.pemission.model.record.UserRecord;
import com.tencent.fennovex.login_impl.key.pemission.model.record.UserSwitch;
import com.tencent.fennovex.login_impl.key.pemission.model.term.TermData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import report.ReportLogger;

import account.LoginState;

import callback.ClickCallback;

import netresult.ResultAdapter;

import logging.DebugLog;

import json.JsonConverter;

import request.RequestClient;

import server.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TermNet {

    /**
     * Fixed entity-to-topic table read by mapEntityToTopic; entities not listed here are sent as
     * their own value.
     */
    private final HashMap<Integer, Integer> topicIdMap = new HashMap<Integer, Integer>() {{
        put(0, 10859);
        put(1, 10860);
        put(4, 10862);
    }};

    /**
     * Reports true only if every protocol item has, under its mapped topic, a record message whose
     * element_key equals the item's link and whose element_content is non-empty; the first item
     * without one is logged and ends the scan with false. records must be non-null, but a null
     * data, item list or record list skips the scan and reports true. Example: linkA (entity 0)
     * and linkB (entity 4) need records under 10859 and 10862; if only linkA is found, the result
     * is false.
     */
    private void hasAllUserRecords(TermData data, MultiUserRecord records, ClickCallback callback) {
        boolean isAll = true;
        if (data != null && data.item_protocol_list != null && records.user_records != null) {
            topicLoop:
            for (int i = 0; i < data.item_protocol_list.length; i++) {
                int topic = mapEntityToTopic(data.item_protocol_list[i].entity);
                String link = data.item_protocol_list[i].link;

                boolean isFound = false;

                for (int j = 0; j < records.user_records.length; j++) {
                    UserRecord rec = records.user_records[j];
                    if (rec.topic_id == topic && rec.record_msg != null) {
                        for (int k = 0; k < rec.record_msg.length; k++) {
                            RecordMsg msg = rec.record_msg[k];
                            // A message whose element_content is empty does not count as read,
                            // even when its key matches.
                            if (!TextUtils.isEmpty(msg.element_content) && TextUtils.equals(link, msg.element_key)) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            break;
                        }
                    }
                }
                // isAll can only go from true to false, so one missing link makes the whole result
                // false.
                isAll = isAll && isFound;

                if (!isAll) {
                    ReportLogger.warn(KModule.login, "queryAuth", "checkUserRecord didnt found:" + link);
                    break topicLoop;
                }
            }
        }
        // Code 0 and an empty message are passed whether or not the check succeeded.
        callback.onResult(isAll, 0, "", null);
    }

    /**
     * Builds one switch with status 1 per business id value, ignoring the link keys, plus one read
     * record per remaining link, then sends both. The outcome only reaches the debug log, never a
     * caller.
     */
    private void recordAuthAndSetSwitch(HashMap<Integer, ArrayList<String>> userRec, HashMap<String, String> businessIds) {
        RecordAuthAndSetSwitch req = new RecordAuthAndSetSwitch();
        ArrayList<UserSwitch> listSwitches = new ArrayList<>();
        Iterator it = businessIds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry kv = (Map.Entry) it.next();
            UserSwitch us = new UserSwitch();
            us.business_id = (String) kv.getValue();
            us.status = 1;//开启
            listSwitches.add(us);
        }
        req.user_switch_sets = listSwitches.toArray(new UserSwitch[listSwitches.size()]);

        // Every message carries the same read JSON as content, unlike the empty content used when
        // querying.
        req.user_records = buildUserRecords(userRec, buildReadAuthParams());
        sendRecordAuth(req, new ClickCallback<String>() {
            @Override
            public void onResult(boolean success, int code, String msg, String detail) {
                if (success) {
                    DebugLog.log("留痕成功:" + msg + detail);
                } else {
                    DebugLog.log("留痕失败:" + msg + detail);
                }
            }
        });
    }

    /**
     * JSON with the fixed pageurl and act keys, used as the content of each written record; if put
     * throws, the object built so far is still returned.
     */
    private String buildReadAuthParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageurl", "lct://login"); //固定
            obj.put("act", "read");//固定
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The header map is not used; only the error code and body go to a ResultAdapter built around
     * the caller's callback.
     */
    private static void notifyQueryAuthResult(final ClickCallback callback, int errCode, Map headers, String body) {
        new ResultAdapter(callback).handle(errCode, body);
    }

    /**
     * Same forwarding as notifyQueryAuthResult, with headers likewise ignored.
     */
    private static void notifyRecordAuthResult(final ClickCallback callback, int errCode, Map headers, String body) {
        new ResultAdapter(callback).handle(errCode, body);
    }

    /**
     * Produces one UserRecord per entity key, with the key mapped to its topic, expire_days 0 and
     * one RecordMsg per link carrying elementContent. An entity whose list is empty still yields a
     * record with an empty message array. Order follows HashMap iteration, not item order.
     * Example: {4:[linkC]} with content "" gives topic 10862 and one message (linkC, "").
     */
    private UserRecord[] buildUserRecords(HashMap<Integer, ArrayList<String>> userRec, String elementContent) {
        ArrayList<UserRecord> recs = new ArrayList<>();
        Iterator it = userRec.entrySet().iterator();
        while (it.hasNext()) {
            UserRecord rec = new UserRecord();
            Map.Entry kv = (Map.Entry) it.next();
            rec.topic_id = mapEntityToTopic((int) kv.getKey());
            rec.expire_days = 0;
            ArrayList<RecordMsg> msgs = new ArrayList<>();
            ArrayList<String> linkList = (ArrayList<String>) kv.getValue();
            for (int i = 0; i < linkList.size(); i++) {
                RecordMsg msg = new RecordMsg();
                msg.element_key = linkList.get(i);
                msg.element_content = elementContent;
                msgs.add(msg);
            }
            rec.record_msg = msgs.toArray(new RecordMsg[msgs.size()]);
            recs.add(rec);
        }

        return recs.toArray(new UserRecord[recs.size()]);
    }

    //1.查询所有的topic_id
    //2.查询link数组是否全部读过
    public void queryAuth(TermData term, ClickCallback callback) {
        // Links are grouped by entity, keeping duplicates and item order within each list; a
        // non-null term must have a non-null item_protocol_list. Example: (0, linkA), (0, linkB),
        // (4, linkC) give {0:[linkA, linkB], 4:[linkC]}, queried as topics 10859 and 10862. A null
        // term sends an empty query, and a successful reply then makes hasAllUserRecords report
        // true.
        HashMap<Integer, ArrayList<String>> userRec = new HashMap<>();  //build req queryAuth,req query all records
        HashMap<String, String> businessIds = new HashMap<>();
        if (term != null) {
            for (int i = 0; i < term.item_protocol_list.length; i++) {
                TermData.ProtocolItem linkEntity = term.item_protocol_list[i];
                if (!userRec.containsKey(linkEntity.entity)) {
                    ArrayList<String> linkList = new ArrayList<>();
                    userRec.put(linkEntity.entity, linkList);
                }
                userRec.get(linkEntity.entity).add(linkEntity.link);
                String businessId = linkEntity.business_id();
                if (!TextUtils.isEmpty(businessId)) {
                    businessIds.put(linkEntity.link, businessId);
                }
            }
        }

        MultiUserRecord req = new MultiUserRecord();
        req.user_records = buildUserRecords(userRec, "");
        sendQueryAuth(req, new ClickCallback<String>() {
            @Override
            public void onResult(boolean success, int code, String msg, String detail) {
                if (success) {
                    try {
                        JsonConverter gson = new JsonConverter();
                        // The callback's detail string is parsed as the reply. A null parse
                        // reports false with the original code, message and detail. An exception
                        // reports false with its text as message and a null detail.
                        MultiUserRecord record = gson.fromJson(detail, MultiUserRecord.class);
                        if (null != record) {
                            // A missing record list is a data error, reported as not read.
                            if (record.user_records == null) {
                                ReportLogger.error(KModule.configuration, "queryAuth", "checkUserRecord 数据错误, code:" + code + " message:" + msg + " result:" + detail);
                                callback.onResult(false, code, msg, detail);
                            } else {
                                //判断是否都已读
                                delegateCheckUserRecord(TermNet.this, term, record, callback);
                            }
                        } else {
                            callback.onResult(false, code, msg, detail);
                        }
                    } catch (Exception e) {
                        DebugLog.log(e.toString());
                        ReportLogger.error(KModule.configuration, "queryAuth", "checkUserRecord exception:" + e);
                        callback.onResult(false, code, e.toString(), null);
                    }
                } else {
                    callback.onResult(false, code, msg, detail);
                }
            }
        });
    }

    //查询条件：topic_id和对应的link列表
    public void sendQueryAuth(MultiUserRecord req, ClickCallback callback) {
        // Serializes the request to JSON and posts it with the configured host and current account
        // id; both public flows parse the callback's detail as a MultiUserRecord.
        String body = new JsonConverter().toJson(req);

        RequestClient.Companion
                .newBuilder()
                .host(ServerConfig.getHost())
                .account(LoginState.getInstance().getAccountId())
                .reportTag(KModule.configuration, "queryAuth")
                .post("/fbp/fund/v1/fund.fukyc_user_record_vo.FuKycUserRecordVo.QueryAuth",
                        body,
                        (errCode, headers, result) -> notifyQueryAuthResult(callback, errCode, headers, result));
    }

    public void sendRecordAuth(RecordAuthAndSetSwitch req, ClickCallback callback) {
        // Only an empty user_records array stops the request. Entities whose links were all
        // removed still yield records, so an update carrying only business ids is still sent.
        // Empty input reports code -3, "no data", and only when a callback is given.
        if (req.user_records.length > 0) {
            String body = new JsonConverter().toJson(req);

            RequestClient.Companion
                    .newBuilder()
                    .host(ServerConfig.getHost())
                    .account(LoginState.getInstance().getAccountId())
                    .reportTag(KModule.configuration, "recordAuth")
                    .post("/fbp/fund/v1/fund.fukyc_user_record_vo.FuKycUserRecordVo.RecordAuthAndSetSwitch",
                            body,
                            (errCode, headers, result) -> notifyRecordAuthResult(callback, errCode, headers, result));
        } else {
            if (callback != null) {
                callback.onResult(false, -3, "no data", null);
            }
        }
    }

    /**
     * Returns the table value or the entity itself, e.g. 1 gives 10860 and 3 gives 3; request
     * building and reply matching both use it, so they agree on topics.
     */
    public int mapEntityToTopic(int entity) {
        if (topicIdMap.containsKey(entity)) {
            return topicIdMap.get(entity);
        }

        return entity;
    }

    /**
     * Writes read records only for what the server lacks: after the same query as queryAuth,
     * already-recorded links and business ids are dropped and, if anything remains,
     * delegateRecordAuth sends the rest. A failed query, null parse or exception removes nothing,
     * so every link and business id is then written.
     */
    public void writeUserRecord(TermData term) {

        HashMap<Integer, ArrayList<String>> userRec = new HashMap<>();  //build req queryAuth,req query all records
        HashMap<String, String> businessIds = new HashMap<>();
        if (term != null) {
            for (int i = 0; i < term.item_protocol_list.length; i++) {
                TermData.ProtocolItem linkEntity = term.item_protocol_list[i];
                if (!userRec.containsKey(linkEntity.entity)) {
                    ArrayList<String> linkList = new ArrayList<>();
                    userRec.put(linkEntity.entity, linkList);
                }
                userRec.get(linkEntity.entity).add(linkEntity.link);
                String businessId = linkEntity.business_id();
                if (!TextUtils.isEmpty(businessId)) {
                    businessIds.put(linkEntity.link, businessId);
                }
            }
        }

        MultiUserRecord req = new MultiUserRecord();
        req.user_records = buildUserRecords(userRec, "");
        sendQueryAuth(req, new ClickCallback<String>() {
            @Override
            public void onResult(boolean success, int code, String msg, String detail) {
                if (success) {
                    try {
                        JsonConverter gson = new JsonConverter();
                        MultiUserRecord record = gson.fromJson(detail, MultiUserRecord.class);
                        if (null != record) {
                            if (record.user_records != null) {
                                // Each reply message with non-empty content under an entity's
                                // topic removes its key from that entity's list and from
                                // businessIds, which are keyed by link; ArrayList.remove drops one
                                // copy per matching message.
                                for (Map.Entry<Integer, ArrayList<String>> kv : userRec.entrySet()) {
                                    int topic = mapEntityToTopic(kv.getKey());
                                    for (int i = 0; i < record.user_records.length; i++) {
                                        UserRecord rec = record.user_records[i];
                                        if (topic == rec.topic_id) {
                                            if (rec.record_msg != null) {
                                                for (int j = 0; j < rec.record_msg.length; j++) {
                                                    RecordMsg recordMsg = rec.record_msg[j];
                                                    if (!TextUtils.isEmpty(recordMsg.element_content)) {
                                                        kv.getValue().remove(recordMsg.element_key);
                                                        businessIds.remove(recordMsg.element_key);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.log(e.toString());
                        ReportLogger.error(KModule.configuration, "queryAuth", "writeUserRecord exception:" + e.toString());
                    }
                }

                // Runs after success and failure alike. Example: {0:[linkA, linkB]}, with linkA
                // recorded under topic 10859, leaves {0:[linkB]}, so linkB is written; if both
                // were recorded and no business id remained, nothing is sent.
                boolean hasLink = false;
                for (Map.Entry<Integer, ArrayList<String>> kv : userRec.entrySet()) {
                    if (kv.getValue().size() > 0) {
                        hasLink = true;
                        break;
                    }
                }

                boolean hasBusinessId = businessIds.size() > 0 ? true : false;

                //两者都是0的时候，说明没有需要留痕了
                if (hasLink || hasBusinessId) {
                    delegateRecordAuth(TermNet.this, userRec, businessIds);
                }
            }
        });
    }

    /**
     * Forwards to hasAllUserRecords on the given instance; the queryAuth callback passes
     * TermNet.this.
     */
    static void delegateCheckUserRecord(TermNet termNet, TermData term, MultiUserRecord records, ClickCallback callback) {
        termNet.hasAllUserRecords(term, records, callback);
    }

    /**
     * Forwards to recordAuthAndSetSwitch on the given instance, as the writeUserRecord callback
     * does.
     */
    static void delegateRecordAuth(TermNet termNet, HashMap<Integer, ArrayList<String>> userRec, HashMap<String, String> businessIds) {
        termNet.recordAuthAndSetSwitch(userRec, businessIds);
    }
}

/*
 * Builds the spannable texts for the terms notice: a notice paragraph whose #...# section is
 * replaced by the bracketed protocol names, and "read and agree" lines split into two groups by a
 * configured checkbox list. Protocol items come from loadTermData. It reads term_data.json from a
 * synced config file once TermConfirmManager reports confirmation, and from bundled assets
 * otherwise or on failure. Every bracketed protocol name in a built text gets a ClickableSpan that
 * opens its link in PureWebViewActivity. Notice texts come from config only after confirmation,
 * while the checkbox list is always read from config.
 */
package com.tencent.fennovex.term;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.pureweb.PureWebViewActivity;
import com.tencent.fennovex.storage_impl.IStorageService;

import log.Logger;
import app.attrs2.TermConfirmManager;
import router2.ServiceLocator;
import resource2.Resource;
import weblink.LinkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no state; each call re-reads term data and config, so results follow the current
 * confirmation state and config values.
 */
public class TermNoticeBuilder {
    /**
     * Makes every occurrence of each item's name, wrapped in 《》, clickable in text, so a name that
     * appears several times is linked each time; the link is first passed through
     * LinkUtils.convert when needsConversion says so.
     */
    private void addLinkSpans(SpannableStringBuilder text, TermData.ProtocolItem[] protocolList) {
        for (int i = 0; i < protocolList.length; i++) {
            TermData.ProtocolItem item = protocolList[i];
            final SpannableStringBuilder linkText = new SpannableStringBuilder("");
            if (LinkUtils.needsConversion(item.link)) {
                linkText.append(LinkUtils.convert(item.link));
            } else {
                linkText.append(item.link);
            }
            String itemName = "\u300a" + item.full_name + "\u300b";
            ArrayList<Integer> indexes = indexesOf(text.toString(), itemName);
            for (int j = 0; j < indexes.size(); j++) {
                int startIndex = indexes.get(j).intValue();
                // The end index is exclusive, so the span covers both brackets: a 4-character name
                // found at 10 gives itemName length 6 and a span of 10 to 16.
                int endIndex = itemName.length() + startIndex;
                text.setSpan(new ClickableSpan() {
                    @Override // android.text.style.ClickableSpan
                    public void onClick(View widget) {
                        PureWebViewActivity.load(widget.getContext(), linkText.toString());
                    }

                    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
                    public void updateDrawState(TextPaint ds) {
                        // Links get this fixed color int and no underline, so they stand out by
                        // color only.
                        ds.setColor(-11376490);
                        ds.setUnderlineText(false);
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Returns prefix followed by the items as 《name》 joined by separator, e.g. prefix "P ", items
     * X and Y and separator " " give "P 《X》 《Y》". A null prefix counts as empty, and a null or
     * empty list returns just the prefix with no spans.
     */
    private SpannableStringBuilder buildProtocolText(String prefix, TermData.ProtocolItem[] itemList, String separator) {
        if (prefix == null) {
            prefix = "";
        }
        SpannableStringBuilder text = new SpannableStringBuilder(prefix);
        if (itemList == null || itemList.length == 0) {
            return text;
        }
        for (int i = 0; i < itemList.length; i++) {
            TermData.ProtocolItem item = itemList[i];
            text.append("\u300a").append(item.full_name).append("\u300b");
            if (i != itemList.length - 1) {
                text.append(separator);
            }
        }
        addLinkSpans(text, itemList);
        return text;
    }

    private SpannableStringBuilder buildNoticeText(String noticePlainText) {
        TermData data = loadTermData();
        SpannableStringBuilder protocolText = new SpannableStringBuilder();
        // Without a protocol list the # markers are only stripped, leaving the names between them
        // as plain unlinked text.
        if (data.item_protocol_list == null) {
            return new SpannableStringBuilder(noticePlainText.replace("#", ""));
        }
        for (int i = 0; i < data.item_protocol_list.length; i++) {
            TermData.ProtocolItem item = data.item_protocol_list[i];
            protocolText.append("\u300a").append(item.full_name).append("\u300b");
            if (i != data.item_protocol_list.length - 1) {
                protocolText.append(",");
            }
        }
        // Markers pair from the end: with # at 3, 8 and 12, the range 8 to 12 is replaced, and the
        // lone # at 3 stays in the text because it has no partner.
        ArrayList<Integer> foundIndexes = indexesOf(noticePlainText, "#");
        SpannableStringBuilder ret = new SpannableStringBuilder(noticePlainText);
        // Replace each #...# section with the protocol list, from the end so earlier indexes stay valid
        for (int closing = foundIndexes.size() - 1; closing >= 0; closing -= 2) {
            int index2 = foundIndexes.get(closing).intValue();
            int opening = closing - 1;
            int index1 = opening >= 0 ? foundIndexes.get(opening).intValue() : -1;
            if (index1 >= 0) {
                // The removed range runs through index2 inclusive, so both markers and everything
                // between them are dropped before the comma-joined list is inserted.
                ret.replace(index1, index2 + 1, "");
                ret.insert(index1, protocolText.toString());
            }
        }
        // Spans are added after all replacements so their offsets match the final text; bracketed
        // names outside the #...# section are linked too.
        addLinkSpans(ret, data.item_protocol_list);
        return ret;
    }

    private List<String> parseNameList(String text) {
        List<String> lst = new ArrayList<>();
        try {
            // Only text starting with [ is parsed as a JSON array. Anything else, or a null input
            // whose exception is caught, yields an empty list, and null or empty entries are
            // skipped.
            if (text.trim().startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    String name = array.optString(i, null);
                    if (name != null && !name.isEmpty()) {
                        lst.add(name);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Failed to parse term config: " + e.getMessage());
        }
        return lst;
    }

    private ArrayList<Integer> indexesOf(String text, String searchWord) {
        ArrayList<Integer> res = new ArrayList<>();
        int index = text.indexOf(searchWord);
        while (index != -1) {
            res.add(Integer.valueOf(index));
            // The search resumes one past the last hit, so overlapping matches are all reported.
            index = text.indexOf(searchWord, index + 1);
        }
        return res;
    }

    public SpannableStringBuilder getStartupNotice() {
        // Before confirmation the built-in text is used without consulting config; afterwards
        // config may override it under app_startup_notice, with the built-in text as default.
        if (TermConfirmManager.isConfirmed()) {
            return buildNoticeText(((IConfigService) ServiceLocator.get(IConfigService.class)).getString("app_startup_notice", "为了更好地保障你的权益，在使用理财通服务前，请你仔细阅读#《理财通个人信息使用授权书》、《理财通隐私政策》、《理财通服务协议》、《第三方信息共享清单》、《理财通第三方 SDK 目录》#，并确定了解我们的服务内容。我们将在条款说明的范围内收集、使用和保护你的个人信息。"));
        }
        return buildNoticeText("为了更好地保障你的权益，在使用理财通服务前，请你仔细阅读#《理财通个人信息使用授权书》、《理财通隐私政策》、《理财通服务协议》、《第三方信息共享清单》、《理财通第三方 SDK 目录》#，并确定了解我们的服务内容。我们将在条款说明的范围内收集、使用和保护你的个人信息。");
    }

    public SpannableStringBuilder getUpdatedNotice() {
        // Same choice as getStartupNotice, under the app_startup_updated_notice key.
        if (TermConfirmManager.isConfirmed()) {
            return buildNoticeText(((IConfigService) ServiceLocator.get(IConfigService.class)).getString("app_startup_updated_notice", "为了更好地保障你的权益，我们更新了部分协议，请你仔细阅读#《理财通个人信息使用授权书》、《理财通隐私政策》、《理财通服务协议》、《第三方信息共享清单》、《理财通第三方 SDK 目录》#，并确定了解我们的服务内容。我们将在条款说明的范围内收集、使用和保护你的个人信息。"));
        }
        return buildNoticeText("为了更好地保障你的权益，我们更新了部分协议，请你仔细阅读#《理财通个人信息使用授权书》、《理财通隐私政策》、《理财通服务协议》、《第三方信息共享清单》、《理财通第三方 SDK 目录》#，并确定了解我们的服务内容。我们将在条款说明的范围内收集、使用和保护你的个人信息。");
    }

    public TermData loadTermData() {
        Resource resource = ((IStorageService) ServiceLocator.get(IStorageService.class)).assets().getSubResource("term");
        // Only after confirmation is the synced config file tried; it is used when it holds
        // term_data.json, otherwise the bundled asset is read.
        if (TermConfirmManager.isConfirmed()) {
            try {
                Resource netResource = ((IConfigService) ServiceLocator.get(IConfigService.class)).getSyncFile("term", "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList");
                if (netResource.exists("term_data.json")) {
                    Logger.info("parse term from net");
                    return (TermData) netResource.readJson("term_data.json", TermData.class);
                }
                Logger.info("parse term from asset");
                return (TermData) resource.readJson("term_data.json", TermData.class);
            } catch (Exception e) {
                // An exception from either read is only printed, and control falls through to the
                // asset read below, which is also the path taken before confirmation.
                e.printStackTrace();
            }
        }
        Logger.info("parse term from asset");
        return (TermData) resource.readJson("term_data.json", TermData.class);
    }

    public NoticeGroup[] getNoticeGroups() {
        // The checkbox name list is read from config whether or not the terms are confirmed.
        String configValue = ((IConfigService) ServiceLocator.get(IConfigService.class)).getString("AppStartupNoticeCheckboxGroup", "[理财通个人信息使用授权书]");
        Logger.info("term config: " + configValue);
        TermData data = loadTermData();
        if (data.item_protocol_list == null) {
            return new NoticeGroup[0];
        }
        List<String> checkboxIdList = parseNameList(configValue);
        HashSet<String> checkboxIdSet = new HashSet<>(checkboxIdList);
        Map<String, TermData.ProtocolItem> items = new HashMap<>();
        List<TermData.ProtocolItem> noneCheckboxList = new ArrayList<>();
        // Items are keyed by full_name, so a later duplicate name overwrites the earlier one in
        // the map, while the non-checkbox group keeps term data order.
        for (TermData.ProtocolItem item : data.item_protocol_list) {
            items.put(item.full_name, item);
            if (!checkboxIdSet.contains(item.full_name)) {
                noneCheckboxList.add(item);
            }
        }
        List<TermData.ProtocolItem> checkboxList = new ArrayList<>();
        // The checkbox group follows config order; configured names absent from term data are
        // dropped, and a name listed twice is added twice. For example, items A, B, C with config
        // [B, D] give the groups A C and B.
        for (String name : checkboxIdList) {
            TermData.ProtocolItem item2 = items.get(name);
            if (item2 != null) {
                checkboxList.add(item2);
            }
        }
        List<NoticeGroup> groupList = new ArrayList<>();
        // The non-checkbox group comes first, checked and not checkable; an empty protocol list
        // leaves both groups out and returns an empty array, as a null list does.
        if (!noneCheckboxList.isEmpty()) {
            SpannableStringBuilder builder = buildProtocolText("我已阅读并同意 ", (TermData.ProtocolItem[]) noneCheckboxList.toArray(new TermData.ProtocolItem[0]), " ");
            groupList.add(new NoticeGroup(builder, true, false));
        }
        if (!checkboxList.isEmpty()) {
            SpannableStringBuilder builder2 = buildProtocolText("我已阅读并同意 ", (TermData.ProtocolItem[]) checkboxList.toArray(new TermData.ProtocolItem[0]), " ");
            groupList.add(new NoticeGroup(builder2, false, true));
        }
        return (NoticeGroup[]) groupList.toArray(new NoticeGroup[0]);
    }
}

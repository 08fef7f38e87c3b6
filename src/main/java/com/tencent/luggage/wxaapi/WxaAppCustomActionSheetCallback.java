package com.tencent.luggage.wxaapi;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a single callback for a clicked menu item, carrying its JSON data and a handle for acting
 * on the menu.
 */
public interface WxaAppCustomActionSheetCallback extends WxaAppCustomActionSheetDelegate {

	/**
	 * 自定义左下角菜单回调
	 *
	 * @param appId     对应微信小程序id
	 * @param version   版本
	 * @param item_id   点击项的id
	 * @param data      自定义数据区, JSON格式。
	 * @param uiActions 自定义菜单操作句柄
	 * @param type      类型
	 * @param extra     额外数据
	 */
	void onCustomActionSheetAction(final String appId, final int version, final int item_id, final JSONObject data, final WxaAppCustomActionSheetDelegate.ActionSheetHandle uiActions, final WxaAppCustomActionSheetDelegate.ActionType type, final Map<String, Object> extra);

}

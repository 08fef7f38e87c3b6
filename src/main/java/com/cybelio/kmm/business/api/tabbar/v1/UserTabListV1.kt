package com.cybelio.kmm.business.api.tabbar.v1

/**
user_tab_list	array	用户已选铨列表
{
"user_tab_list": [
{
"tab_name": "预约宝",
"tab_code": "Home"
},
...
],
"self_chosen_tab_switch": 1
}
 *
 */
@kotlinx.serialization.Serializable
data class UserTabListV1(
    var self_chosen_tab_switch: Int = 0, //1 打开   0 关闭
    var user_tab_list: MutableList<UserTabV1> = mutableListOf()
) {
}

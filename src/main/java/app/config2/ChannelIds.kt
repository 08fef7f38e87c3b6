/*
 * Exposes fixed channel identifier strings through static getters. The nested holder's methods
 * just call back into those getters, and getDefaultWechatChannel goes through the holder, so every
 * path for a channel returns the same constant.
 */
package app.config2

object ChannelIds {
    private const val lctChannel = "app_lct"
    private const val pushChannel = "app_push"
    private const val wechatChannel = "app_wechat"
    private const val otherChannel = "app_other"
    private const val h5Channel = "h5"

    @JvmStatic
    fun getLctChannel(): String {
        return lctChannel
    }

    @JvmStatic
    fun getWechatChannel(): String {
        return wechatChannel;
    }

    @JvmField
    val holder = ChannelIdsHolder()

    @JvmStatic
    fun getDefaultWechatChannel(): String {
        return holder.getWechatChannel()
    }

    class ChannelIdsHolder {
        fun getLctChannel(): String {
            return ChannelIds.getLctChannel()
        }

        fun getWechatChannel(): String {
            return ChannelIds.getWechatChannel()
        }
    }
}

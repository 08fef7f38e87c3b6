/*
 * Holds fixed channel name strings and returns them through getters, with the lct channel as the
 * default.
 */
package app.config

abstract class ChannelIds {

    companion object {

        private val lctChannel = "app_lct"
        private val pushChannel = "app_push"
        private val wxH5Channel = "app_wx_h5"
        private val otherChannel = "app_other"
        private val h5Channel = "h5"

        fun getLctChannel(): String {
            return lctChannel
        }

        fun getPushChannel(): String {
            return pushChannel
        }

        fun getWxH5Channel(): String {
            return wxH5Channel
        }

        /**
         * Gives the same value as getLctChannel(), which LaunchStore.getFrom also uses as its
         * default.
         */
        @JvmStatic
        fun getDefaultChannel(): String {
            return getLctChannel()
        }

    }



}

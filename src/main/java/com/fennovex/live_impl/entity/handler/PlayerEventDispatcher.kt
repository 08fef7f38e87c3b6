/*
 * Turns player callbacks into PlayEvent objects, each tagged with this dispatcher's id and a fixed
 * type string, and hands them to the listener. Each send method creates a fresh event, fills its
 * detail with the callback's values and dispatches it. With a null listener the event is still
 * built but then dropped. Callbacks that carry a Bundle copy each of its keys with the value
 * turned into a string.
 */
package com.fennovex.live_impl.entity.handler

import android.os.Bundle
import androidx.annotation.Keep
import v7.PlayDetail

class PlayerEventDispatcher(private val id: String, private var listener: EventListener?) {

    interface EventListener {

        fun dispatch(event: PlayEvent)


        /**
         * Default key, used by any listener that does not override it.
         */
        fun getKey(): String {
            return "videoProxy"
        }
    }


    /**
     * Each constant is the type string of exactly one send method below.
     */
    companion object {
        private val LIVE_PLAYER_AUDIO_VOLUME_NOTIFY_EVENT = "audiovolumenotify"

        private val LIVE_PLAYER_ENDED_EVENT = "ended"

        private val LIVE_PLAYER_ENTER_PIP_EVENT = "enterpictureinpicture"

        private val LIVE_PLAYER_ERROR_EVENT = "error"

        private val LIVE_PLAYER_FULL_SCREEN_CHANGE_EVENT = "fullscreenchange"

        private val LIVE_PLAYER_LEAVE_PIP_EVENT = "leavepictureinpicture"

        private val LIVE_PLAYER_LOAD_METADATA_EVENT = "loadedmetadata"

        private val LIVE_PLAYER_NET_STATUS_EVENT = "netstatus"

        private val LIVE_PLAYER_PAUSE_EVENT = "pause"

        private val LIVE_PLAYER_PLAY_EVENT = "play"

        private val LIVE_PLAYER_PROGRESS_EVENT = "progress"

        private val LIVE_PLAYER_SEEK_COMPLETE_EVENT = "seekcomplete"

        private val LIVE_PLAYER_STATE_CHANGE_EVENT = "statechange"

        private val LIVE_PLAYER_TIME_UPDATE_EVENT = "timeupdate"

        private val LIVE_PLAYER_WAITING_EVENT = "waiting"

        private val DID_FINISH_CREATE_EVENT = "didfinishcreate"
    }

    fun sendAudioVolume(volume: Int) {
        val event = PlayEvent(id, LIVE_PLAYER_AUDIO_VOLUME_NOTIFY_EVENT)
        event.detail["volume"] = volume
        listener?.dispatch(event)
    }

    fun sendEnded() {
        val event = PlayEvent(id, LIVE_PLAYER_ENDED_EVENT)
        listener?.dispatch(event)
    }

    fun sendEnterPictureInPicture() {
        val event = PlayEvent(id, LIVE_PLAYER_ENTER_PIP_EVENT)
        listener?.dispatch(event)
    }

    /**
     * The code and the message go into detail as two separate keys.
     */
    fun sendError(code: Int, errMsg: String) {
        val event = PlayEvent(id, LIVE_PLAYER_ERROR_EVENT)
        event.detail["errCode"] = code
        event.detail["errMsg"] = errMsg
        listener?.dispatch(event)
    }

    /**
     * The direction is sent as the given string, not as the Int carried by FullScreenParams.
     */
    fun sendFullScreenChange(full: Boolean, direction: String) {

        val event = PlayEvent(id, LIVE_PLAYER_FULL_SCREEN_CHANGE_EVENT)
        event.detail["fullScreen"] = full
        event.detail["direction"] = direction
        listener?.dispatch(event)
    }

    fun sendLeavePictureInPicture() {
        val event = PlayEvent(id, LIVE_PLAYER_LEAVE_PIP_EVENT)
        listener?.dispatch(event)
    }

    fun sendLoadedMetadata(width: Int, height: Int, duration: Long) {
        val event = PlayEvent(id, LIVE_PLAYER_LOAD_METADATA_EVENT)
        event.detail["width"] = width
        event.detail["height"] = height
        event.detail["duration"] = duration
        listener?.dispatch(event)
    }

    /**
     * Each value is stored in string form: e.g. a value of 1200 becomes "1200" and a null value
     * becomes "null"; a null bundle leaves detail empty.
     */
    fun sendNetStatus(bundle: Bundle?) {
        val event = PlayEvent(id, LIVE_PLAYER_NET_STATUS_EVENT)
        bundle?.keySet()?.forEach {
            event.detail[it] = "${bundle[it]}"
        }
        listener?.dispatch(event)
    }

    fun sendPause() {
        val event = PlayEvent(id, LIVE_PLAYER_PAUSE_EVENT)
        listener?.dispatch(event)
    }

    fun sendPlay() {
        val event = PlayEvent(id, LIVE_PLAYER_PLAY_EVENT)
        listener?.dispatch(event)
    }

    fun sendProgress(buffered:Int) {
        val event = PlayEvent(id, LIVE_PLAYER_PROGRESS_EVENT)
        event.detail["buffered"] = buffered
        listener?.dispatch(event)
    }

    fun sendSeekComplete(position: Long) {
        val event = PlayEvent(id, LIVE_PLAYER_SEEK_COMPLETE_EVENT)
        event.detail["position"] = position
        listener?.dispatch(event)
    }

    /**
     * The code goes in as an Int, and the bundle entries follow as strings, just as in
     * sendNetStatus.
     */
    fun sendStateChange(code: Int, bundle: Bundle?) {
        val event = PlayEvent(id, LIVE_PLAYER_STATE_CHANGE_EVENT)
        event.detail["code"] = code
        bundle?.keySet()?.forEach {
            event.detail[it] = "${bundle[it]}"
        }
        listener?.dispatch(event)
    }

    /**
     * Unlike the other senders, this one nests its values: detail holds a single "detail" entry
     * whose PlayDetail carries currentTime and duration.
     */
    fun sendTimeUpdate(currentTime: Float, duration: Float) {
        val event = PlayEvent(id, LIVE_PLAYER_TIME_UPDATE_EVENT)
        val detail = PlayDetail()
        detail["currentTime"] = currentTime
        detail["duration"] = duration
        event.detail["detail"] = detail
        listener?.dispatch(event)
    }

    fun sendWaiting() {
        val event = PlayEvent(id, LIVE_PLAYER_WAITING_EVENT)
        listener?.dispatch(event)
    }

    fun sendDidFinishCreate() {
        val event = PlayEvent(id, DID_FINISH_CREATE_EVENT)
        listener?.dispatch(event)
    }

    /**
     * If no id is given it is "unset", and each event gets its own new PlayDetail, so events never
     * share a detail map.
     */
    @Keep
    data class PlayEvent(
        var id: String = "unset",
        val type: String,
        var detail: PlayDetail = PlayDetail(),
    )

}

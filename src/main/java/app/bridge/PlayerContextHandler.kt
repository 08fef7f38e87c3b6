/*
 * Routes a named player command from a bridge call to the live or video player registered under an
 * id, and reports the outcome as an integer code. It checks its inputs, finds the player's
 * IPlayerContext through ILiveService, then dispatches on methodName, reading any arguments from
 * the JSON params string. It returns 0 for success, a null context or an unknown method; -1 for an
 * empty type, id or method; -999 when no player is found; and -2 when reading arguments or calling
 * the player throws.
 */
package app.bridge

import android.content.Context
import com.cybelio.kmm.kjson.GsonHelper
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.handler.IPlayerContext
import com.google.gson.Gson
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import log.Logger
import router.Router
import util2.DisplayUtils

//   调用播放控制Native接口
class PlayerContextHandler {
	private val liveType = "live"
	private val videoType = "video"
	private val playMethod = "play"
	private val pauseMethod = "pause"
	private val stopMethod = "stop"
	private val seekMethod = "seek"
	private val mutedMethod = "muted"
	private val setObjectFitMethod = "setObjectFit"
	private val requestFullScreenMethod = "requestFullScreen"
	private val exitFullScreenMethod = "exitFullScreen"
	private val enterPictureInPictureMethod = "enterPictureInPicture"
	private val exitPictureInPictureMethod = "exitPictureInPicture"
	private val notifyLiveInfoMethod = "notifyLiveInfo"

	fun handlePlayerContext(
		context: Context?,
		type: String, //包含直播和视频
		id: String,
		methodName: String,
		paramsStr: String,
	): Int {
		Logger.i("Sam handlePlayerContext, type:${type} id:${id} methodName:${methodName}")
		if (context == null) {
			return 0
		}
		val paramsMap = GsonHelper.jsonToMap(paramsStr)
		if (type.isNullOrEmpty() || id.isNullOrEmpty() || methodName.isNullOrEmpty()) {
			return -1
		}
		// Any type other than "live" or "video" yields null here, which ends in -999 unless the
		// command is notifyLiveInfo.
		val playerContext: IPlayerContext? = when (type) {
			liveType -> Router.getService(ILiveService::class.java).getLivePlayer(id)?.getCurrentPlayerContext()
			videoType -> Router.getService(ILiveService::class.java).getExoPlayer(id)?.getCurrentPlayerContext()
			else -> null
		}
		// notifyLiveInfo goes through the service by id rather than through a player, so it is the
		// only command that may continue without a player context.
		val notifyLiveInfo = methodName == notifyLiveInfoMethod
		if (null == playerContext && !notifyLiveInfo) {
			return -999
		}
		when (methodName) {
			playMethod -> playerContext?.play()
			pauseMethod -> playerContext?.pause()
			stopMethod -> playerContext?.stop()
			seekMethod -> {
				return try {
					val positionSec = paramsMap["numberPositionSec"]
					// Both Double and Long are accepted, so 12.5 seeks to 12.5f; a missing or
					// non-numeric value is passed on as -1f.
					val positionSecFloat = when {
						positionSec is Double -> positionSec.toFloat()
						positionSec is Long -> positionSec.toFloat()
						else -> -1f
					}
					playerContext?.seekTo(positionSecFloat)
					0
				} catch (e: Exception) {
					-2
				}
			}
			mutedMethod -> {
				// The -999 check above already rules out null here; this check lets the compiler
				// treat playerContext as non-null.
				if (null == playerContext) {
					return 0
				}
				return try {
					// A missing or non-boolean value makes the cast throw, and the catch turns
					// that into -2.
					val muted = paramsMap["muted"] as Boolean
					playerContext.setMuted(muted)
					0
				} catch (e: Exception) {
					-2
				}
			}
			setObjectFitMethod -> {
				if (null == playerContext) {
					return 0
				}
				return try {
					val objectFit = paramsMap["objectFit"] as String
					playerContext.setObjectFit(objectFit)
					0
				} catch (e: Exception) {
					-2
				}
			}
			requestFullScreenMethod -> {
				return try {
					// Converts the map back to JSON so Gson fills FullScreenParams from the same
					// keys the caller sent.
					val fullScreenParams = Gson().fromJson(Gson().toJson(paramsMap), IPlayerContext.FullScreenParams::class.java)
					val directionKey = "direction"
					if (!paramsMap.containsKey(directionKey)) {
						// Without an explicit direction, a portrait screen such as 1080 wide by
						// 2340 high gets 90, and a landscape or square one gets 0.
						val isVerticalDefaultScreen = DisplayUtils.getScreenWidth(context) < DisplayUtils.getScreenHeight(context)
						val screenOrientation = if (isVerticalDefaultScreen) 90 else 0
						fullScreenParams.direction = screenOrientation
					}
					val activity = ViewContext.getActivity(context)
					playerContext?.requestFullScreen(activity, fullScreenParams)
					0
				} catch (e: Exception) {
					-2
				}
			}
			exitFullScreenMethod -> {
				val activity = ViewContext.getActivity(context)
				playerContext?.exitFullScreen(activity)
				return 0
			}
			enterPictureInPictureMethod -> {
				val scheme = paramsMap["scheme"] ?: ""
				playerContext?.enterPictureInPicture(scheme as String)
				return 0
			}
			exitPictureInPictureMethod -> {
				playerContext?.leavePictureInPicture()
				return 0
			}
			notifyLiveInfoMethod -> {
				return try {
					val liveParams = Gson().fromJson(paramsStr, IPlayerContext.LiveInfoParams::class.java)
					Logger.i("Sam handlePlayerContext, type:${type} id:${id} methodName:${methodName}, liveParams:${liveParams}")
					Router.getService(ILiveService::class.java).notifyLiveInfo(id, null, liveParams)
					0
				} catch (e: Exception) {
					-2
				}
			}
			else -> {
				return 0
			}
		}
		// Reached only after play, pause or stop, which report 0 whatever the player does.
		return 0
	}

}

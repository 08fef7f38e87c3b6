/*
 * Routes a named player command, given as a type, a player id, a method name and a JSON parameter
 * string, to a player context obtained from ILiveService, and reports the outcome as an Int. The
 * type picks getLivePlayer for "live" or getExoPlayer for "video". The method name then picks one
 * call on that context, with its arguments read from the parsed parameter map. Results are 0 for
 * handled or ignored, -1 for an empty key argument, -999 when no player is found, and -2 when a
 * wrapped branch throws.
 */
package app.bridge2

import android.content.Context
import android.text.TextUtils
import app.system.DensityUtils
import com.cybelio.kmm.kjson.GsonHelper
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.handler.IPlayerContext
import com.google.gson.Gson
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import logging.Logger3
import router2.ServiceLocator

class LivePlayerBridge {
    private val liveType = "live";
    private val videoType = "video";

    private val playMethod = "play"             // 播放
    private val pauseMethod = "pause"           // 暂停
    private val stopMethod = "stop"             // 停止
    private val seekMethod = "seek"             // 拖动
    private val mutedMethod = "muted"           // 是否静音
    private val setObjectFitMethod = "setObjectFit" // 画面显示方式
    private val requestFullScreenMethod = "requestFullScreen"   // 全屏
    private val exitFullScreenMethod = "exitFullScreen"         // 退出全屏
    private val enterPictureInPictureMethod = "enterPictureInPicture"   // 画中画
    private val exitPictureInPictureMethod = "exitPictureInPicture"     // 退出画中画
    private val notifyLiveInfoMethod = "notifyLiveInfo"  // 设置详情信息

    /**
     * Checks run in a fixed order. A null context returns 0 before any validation, then an empty
     * type, id or method name returns -1, then a missing player returns -999. An unknown method
     * name falls through to 0 without calling anything.
     */
    fun handlePlayerContext(context: Context?, type: String, id: String, methodName: String, paramsStr: String) : Int {
        Logger3.info("handlePlayerContext, type:${type} id:${id} methodName:${methodName}")
        if (context == null) {
            return 0
        }
        // Most branches read from this map. notifyLiveInfo ignores it and parses paramsStr itself.
        val params = GsonHelper.jsonToMap(paramsStr)
        // 参数为空
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id) || TextUtils.isEmpty(methodName)) {
            return -1
        }

        // An unrecognised type, or an id with no registered player, leaves playerContext null.
        val playerContext = when (type) {
            liveType -> {
                val playerBean = ServiceLocator.getService(ILiveService::class.java).getLivePlayer(id)
                playerBean?.playerContext
            }
            videoType -> {
                val playerBean = ServiceLocator.getService(ILiveService::class.java).getExoPlayer(id)
                playerBean?.playerContext
            }
            else -> {
                null
            }
        }

        // 找不到播放器
        if (playerContext == null && methodName != notifyLiveInfoMethod) {
            return -999
        }

        when (methodName) {
            playMethod -> {
                playerContext?.play()
            }
            pauseMethod -> {
                playerContext?.pause()
            }
            stopMethod -> {
                playerContext?.stop()
            }
            seekMethod -> {
                try {
                    val seekValue = params["numberPositionSec"]
                    // The number is converted whether the map holds it as Double or Long. For
                    // example, 12.5 gives 12.5f and 30 as a Long gives 30.0f, while a missing or
                    // non-numeric value gives -1.0f.
                    val valueF = when {
                        (seekValue is Double) -> {
                            seekValue.toFloat()
                        }
                        (seekValue is Long) -> {
                            seekValue.toFloat()
                        }
                        else -> {
                            -1.0f
                        }
                    }
                    playerContext?.setVolume(valueF)
                } catch (e: Exception) {
                    return -2
                }
            }
            mutedMethod -> {
                try {
                    val mute = params["muted"]
                    // A missing or non-Boolean "muted" fails the cast and is reported as -2.
                    playerContext?.setMuted(mute as Boolean)
                } catch (e: Exception) {
                    return -2
                }
            }
            setObjectFitMethod -> {
                try {
                    val objectFit = params["objectFit"]
                    playerContext?.setPlayType(objectFit as String)
                } catch (e: Exception) {
                    return -2
                }
            }
            requestFullScreenMethod -> {
                try {
                    // Round-trips the map through Gson so that its keys fill FullScreenParams
                    // fields by name.
                    val fullScreenParams = Gson().fromJson(Gson().toJson(params), IPlayerContext.FullScreenParams::class.java)
                    // Without an explicit direction, the screen shape decides it. A 1080x2340
                    // portrait screen gives 90, and a landscape or square screen gives 0.
                    if (!params.containsKey("direction")) {
                        val screenWidth = DensityUtils.getScreenWidth(context)
                        val screenHeight = DensityUtils.getScreenHeight(context)
                        fullScreenParams.direction = if (screenWidth < screenHeight) 90 else 0
                    }
                    val activity = ViewContext.findActivity(context)
                    playerContext?.requestFullScreen(activity, fullScreenParams)
                } catch (e: Exception) {
                    return -2
                }
            }
            exitFullScreenMethod -> {
                val activity = ViewContext.findActivity(context)
                playerContext?.exitFullScreen(activity)
            }
            enterPictureInPictureMethod -> {
                val url = params["scheme"] ?: ""
                playerContext?.setUrl(url as String)
            }
            exitPictureInPictureMethod -> {
                playerContext?.getView()
            }
            notifyLiveInfoMethod -> {
                try {
                    // Reads the raw paramsStr rather than the map, and passes null as the
                    // service's second argument.
                    val liveParams = Gson().fromJson(paramsStr, IPlayerContext.LiveInfoParams::class.java)
                    Logger3.info("handlePlayerContext, type:${type} id:${id} methodName:${methodName}, liveParams:${liveParams}")
                    ServiceLocator.getService(ILiveService::class.java).notifyLiveInfo(id, null, liveParams)
                } catch (e: Exception) {
                    return -2
                }
            }
            else -> {}
        }
        return 0
    }
}

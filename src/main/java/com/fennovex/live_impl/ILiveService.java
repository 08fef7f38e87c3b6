/*
 * Declares a player service contract: callers create, look up and release live and Exo player
 * beans by id, run seek, pause and stop across a list of beans, and switch full screen or float
 * windows. DefaultImpls supplies default arguments for the two create methods by reading a
 * bitmask, turning an omitted argument into an empty id or false before delegating to the service.
 * Because the interface extends IProvider, implementations can be obtained through ARouter's
 * provider mechanism.
 */
package com.fennovex.live_impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.fennovex.live_impl.entity.ExoPlayerBean;
import com.fennovex.live_impl.entity.IPlayerBean;
import com.fennovex.live_impl.entity.LivePlayerBean;
import com.fennovex.live_impl.entity.handler.IPlayerContext;
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView;

import floatwindow.FloatWindowFlag;
import app.widget.page.WidgetPage;
import player.embed.FloatPlayerView;

import java.util.ArrayList;

public interface ILiveService extends IProvider {

   void initialize();

   void notifyLiveInfo(String refreshURI, FloatWindowFlag windowFlag, IPlayerContext.LiveInfoParams params);

   void seekAllVideos(float currentTime, ArrayList<IPlayerBean> playerArray);

   void pauseAllVideos(ArrayList<IPlayerBean> playerArray);

   void stopAllVideos(ArrayList<IPlayerBean> playerArray);

   void releaseAllVideos();

   void postPlayerChangeEvent();

   void handleFloatWindow(WidgetPage widgetPage, FloatWindowFlag windowFlag, FloatPlayerView view);

   LivePlayerBean createLivePlayer(Context context, String playerId, boolean isDirectUI);

   void releaseLivePlayer(LivePlayerBean livePlayerBean);

   void releaseLivePlayer(String playerId);

   LivePlayerBean getLivePlayer(String playerId);

   void bindEmbededClient(ConfigedWebView webView);

   IPlayerBean createPlayer(Context context, IPlayerBean playerBean);

   void requestFullScreen(Activity activity, IPlayerContext.FullScreenParams params);

   void exitFullScreen(Activity activity);

   void releasePlayer(IPlayerBean playerBean);

   ExoPlayerBean createExoPlayer(Context context, String playerId, boolean isFullScreen);

   void releaseExoPlayer(ExoPlayerBean exoPlayerBean);

   void releaseExoPlayer(String playerId);

   ExoPlayerBean getExoPlayer(String playerId);

   final class DefaultImpls {
      /**
       * Bit 2 of mask replaces playerId with an empty string, and bit 4 replaces isDirectUI with
       * false. For example, mask 6 calls createLivePlayer(context, "", false), while mask 0 passes
       * both arguments through unchanged. A non-null handler is rejected before any delegation.
       */
      public static LivePlayerBean createLivePlayer(ILiveService service, Context context, String playerId, boolean isDirectUI, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createLivePlayer");
         }
         return service.createLivePlayer(context, (mask & 2) != 0 ? "" : playerId, (mask & 4) != 0 ? false : isDirectUI);
      }

      /**
       * Follows the same mask rule as createLivePlayer. With mask 4, only isFullScreen is forced
       * to false and the given playerId is kept.
       */
      public static ExoPlayerBean createExoPlayer(ILiveService service, Context context, String playerId, boolean isFullScreen, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createExoPlayer");
         }
         return service.createExoPlayer(context, (mask & 2) != 0 ? "" : playerId, (mask & 4) != 0 ? false : isFullScreen);
      }
   }
}

package com.tencent.luggage.wxaapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.luggage.wxaapi.internal.WxaApiImpl;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import app.wxa.ApiInvokeHandler;
import app.wxa.PreloadEnvCallback;
import app.wxa.TdiAuthErrorCallback;
import app.wxa.TdiAuthStateCallback;
import app.wxa.WxaAppLaunchCallback;
import app.wxa.WxaAppLaunchResultCallback;
import app.wxa.WxaDebugController;

public interface WxaApi {

	/**
	 * 设置微信小程序回调。
	 *
	 * @param listener 微信小程序回调实例。
	 */
	void setListener(TdiAuthStateCallback listener);

	/** Asks for the current auth state (signed in, not signed in, expired, runtime package not loaded). */
	void checkAuthState(TdiAuthStateCallback callback);

	/** The signed-in user's id, empty while no one is signed in. */
	String getUserId();

	/**
	 * 向微信请求发起授权。
	 *
	 * @param request 向微信发起请求的 {@link SendAuth.Req} 请求数据。
	 * @param eventHandler 用于微信请求结果回调的接口。
	 * @param errorCallback 错误回调。
	 */
	void sendAuthRequest(SendAuth.Req request, IWXAPIEventHandler eventHandler, TdiAuthErrorCallback errorCallback);

	/**
	 * 根据 {@link Intent} 处理授权接口回调命令。
	 *
	 * @param context       上下文对象 Context 。
	 * @param intent    需要处理的 {@link Intent} 对象。
	 * @return  是否处理成功。
	 */
	boolean handleIntent(Context context, Intent intent);

	/**
	 * 获取当前使用的SDK版本号。
	 *
	 * @return 当前使用的SDK版本号。
	 */
	String getSdkVersion();

	/**
	 * 关闭拉起的微信小程序。
	 *
	 * @param appId 微信小程序的 appId 。
	 * @param shouldRemoveTempDir 是否删除临时目录。
	 */
	void closeWxaApp(String appId, boolean shouldRemoveTempDir);

	/**
	 * Same as the overload below, with extraArgs passed along as extra launch arguments.
	 */
	long launchWxaApp(Context context, String appId, int version, String pathAndQuery, Map<String, Object> extraArgs, WxaAppLaunchResultCallback callback);

	/**
	 * 启动微信小程序并提供启动结果回调。
	 *
	 * @param context      上下文对象 Context 。
	 * @param appId        启动的微信小程序的 appId 。
	 * @param version      版本号。
	 * @param pathAndQuery 启动后要打开的页面。
	 * @param callback 启动微信小程序结果的回调。
	 * @return 本次启动的 session id 。
	 */
	long launchWxaApp(Context context, String appId, int version, String pathAndQuery, WxaAppLaunchResultCallback callback);

	long launchWxaApp(Context context, String appId, int version, String pathAndQuery, WxaAppLaunchCallback callback);

	long launchWxaApp(Context context, String appId, Map<String, Object> extraArgs, WxaAppLaunchResultCallback callback);

	long launchWxaApp(Context context, WxaAppLaunchResultCallback callback);

	/**
	 * 获取当前版本SDK是否支持拉起微信小程序。
	 *
	 * @return  返回当前SDK是否支持小程序拉起
	 */
	boolean isWxaAppSupported();

	/**
	 * 获取左下角菜单。
	 *
	 * @return 返回 {@link WxaDebugController} 对象表示左下角菜单。
	 */
	WxaDebugController getCustomActionSheet();

	boolean isDynamicPkgLoaded();

	/**
	 * 根据给定路径初始化动态包。
	 */
	InitDynamicPkgResult initDynamicPkg(String pkgPath) throws IOException;

	/**
	 * Contains only the static getOrCreate and is abstract, so it is not instantiated directly.
	 */
	abstract class WxaApiFactory {

		/**
		 * 获取 {@link WxaApi} 实例，不存在时创建新实例。
		 *
		 * @param context       上下文对象 Context 。
		 * @param appId         本次会话的 appId 。
		 * @return  返回本次会话的 {@link WxaApi} 实例。
		 */
		public static WxaApi getOrCreate(final Context context, final String appId, final int mode) {
			// Returns the instance held by WxaApiImpl.Holder if there is one. In that case
			// context, appId and mode are ignored, so a later call cannot change them.
			WxaApi api = WxaApiImpl.Holder.INSTANCE.getInstance();
			if (api == null) {
				// These null checks run only when a new instance is created. When an instance
				// already exists, a null context or appId is accepted.
				Objects.requireNonNull(context);
				Objects.requireNonNull(appId);

				// Prefers the application context so the instance does not keep a short-lived
				// context alive. Falls back to the given context when that returns null.
				Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
				// The new instance is not stored here. The next call returns it only if
				// WxaApiImpl.Holder then holds it.
				api = new WxaApiImpl(applicationContext, appId, mode, false);
			}
			return api;
		}
	}

	enum MiniGameRenderMode {
		SurfaceView,
		TextureView
	}

	void setCallback(final ApiInvokeHandler apiInvokeHandler);

	void notifyResult(final int stateCode, final PreloadEnvCallback callback);

}

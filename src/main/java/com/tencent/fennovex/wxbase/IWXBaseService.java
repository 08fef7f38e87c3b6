/*
 * Service contract, exposed as an ARouter provider, for using the WeChat SDK: querying the
 * supported API level and the install state, sending requests, and registering a fallback for when
 * a request cannot be sent.
 */
package com.tencent.fennovex.wxbase;

import android.content.Context;

import wxcallback.WxInstallChecker;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXBaseService extends IProvider {
    /**
     * 获取微信API支持的SDK版本信息.
     */
    int getWXAppSupportAPI();

    /**
     * 初始化微信组件
     *
     * @param context  框架提供的context
     * @param callback 微信不可用时的兜底函数
     */
    void initialize(Context context, WxInstallChecker callback);

    /**
     * @return true已经安装了微信
     */
    boolean isWxAppInstalled();

    /**
     * 向微信发送请求
     */
    void sendReq(BaseReq req);
}

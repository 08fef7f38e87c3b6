/*
 * Declares the operations service as an ARouter provider. It covers running schema actions from a
 * Uri, attribution and clipboard helpers, fetching the Huawei OAID asynchronously through
 * OAIDCallback, and opening the app store.
 */
package com.tencent.fennovex.operating_impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fennovex.operating_impl.attribution.Attribution;

import app.clipboard.ClipboardHelper;

/**
 * 运营业务接口
 */
public interface IOperatingService extends IProvider {

    /**
     * Receives the OAID result: either onSuccess with the ID and a status flag, or onFail with an
     * error message.
     */
    interface OAIDCallback {
        void onSuccess(String OAID, boolean status);

        void onFail(String errMsg);
    }

    /**
     * 处理并执行挂载的Schema动作
     * @return 若能命中并执行成功则返回true，否则返回false
     */
    boolean schemaParseAndRun(Uri uri);
    /**
     * Same as above, with a flag telling whether the Uri came from inside the app.
     */
    boolean schemaParseAndRun(Uri uri, Boolean fromApkInside);

    /**
     * 归因
     */
    Attribution attribution();

    /**
     * 剪切板辅助工具
     */
    ClipboardHelper clipboard();

    /**
     * 获取华为OAID
     */
    void getHuaweiOAID(Context context, OAIDCallback callback);

    /**
     * 进入应用商店
     */
    void gotoStore(Activity context);

}

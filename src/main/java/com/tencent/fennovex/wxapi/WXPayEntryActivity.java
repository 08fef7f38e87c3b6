/*
 * Short-lived activity that receives WeChat pay results. It passes its launching or new intent to
 * the WeChat SDK, which calls back into onReq and onResp, and then finishes immediately. For pay
 * responses, it forwards the result to every callback registered in PageRegistry.payCallbacks and
 * then empties that registry. onDestroy also empties the registry, so callbacks do not outlive the
 * activity.
 */
package com.tencent.fennovex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cache.PageRegistry;

import wxcallback.WxPayCallback;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Map;

import logging.Logger3;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
  private IWXAPI api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    api.handleIntent(getIntent(), this);
    finish();
  }

  @Override
  public void onDestroy() {
    PageRegistry.payCallbacks.clear();
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Replacing the stored intent keeps getIntent consistent with the intent that was just
    // handled.
    setIntent(intent);
    api.handleIntent(intent, this);
    finish();
  }

  @Override
  public void onReq(BaseReq req) {
  }

  @Override
  public void onResp(BaseResp resp) {
    Logger3.info("onPayFinish, errCode = " + resp.errCode);

    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX
        || resp.getType() == 27) {
      // The loop iterates over a copy of the map, so a callback that changes payCallbacks during
      // onResp does not disturb the iteration.
      Iterator iterator = new java.util.HashMap(PageRegistry.payCallbacks).entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry next = (Map.Entry) iterator.next();
        WxPayCallback callback = (WxPayCallback) next.getValue();
        callback.onResp(resp);
      }

      PageRegistry.payCallbacks.clear();
    }
  }
}

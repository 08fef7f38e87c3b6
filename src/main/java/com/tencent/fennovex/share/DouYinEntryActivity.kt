/*
 * Receives the share callback intent, hands it to a handler from ShareFactory with this activity
 * as its event handler, and closes once onResp or onErrorIntent runs. The handler's callbacks are
 * onReq, onResp and onErrorIntent. A type-4 response with error code -2 or 0 is only logged, and
 * any other code is reported through ReporterHub.
 */
package com.tencent.fennovex.share

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule
import handler.DouYinEventHandler
import message.ShareRequest
import message.ShareResponse
import logging.Logger3
import response.ShareErrorResponse
import factory.ShareFactory
import api.ShareHandler

class DouYinEntryActivity : AppCompatActivity(), DouYinEventHandler {
    private var shareHandler: ShareHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ShareFactory.create may return null; then no intent is handled, and since finish() is
        // only called from onResp and onErrorIntent, the activity stays open.
        shareHandler = ShareFactory.create(this)?.apply {
            handleIntent(intent, this@DouYinEntryActivity)
        }
    }

    override fun onErrorIntent(intent: Intent?) {
        Logger3.error("DouYin >> onErrorIntent ${intent}.")
        finish()
    }

    override fun onReq(request: ShareRequest?) {
        Logger3.info("DouYin >> onReq ${request}")
    }

    override fun onResp(resp: ShareResponse?) {
        if (resp != null) {
            // only responses of type 4 (share results) are handled
            if (resp.getType() == 4) {
                // If resp is not a ShareErrorResponse, errorResp is null, so both code checks fail
                // and the else branch reports with null fields.
                val errorResp = resp as? ShareErrorResponse
                if (errorResp?.errorCode ==  -2 || errorResp?.errorCode ==  0) {
                    Logger3.info("DouYin >> onError: 分享失败!! ${errorResp?.errorCode} ${errorResp?.subErrorCode} ${errorResp?.errorMsg}")
                } else {
                    ReporterHub.reportError(KModule.business ,"share", "DouYin share error: ${errorResp?.errorCode} ${errorResp?.subErrorCode} ${errorResp?.errorMsg}" )
                }
            }
        }
        // Runs for every response, including null and non-type-4 ones.
        finish()
    }

    companion object {
    }
}

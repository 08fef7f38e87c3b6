/*
 * Passes each incoming intent to WXEntryHandler and its data URI to the operating service's schema
 * parser. It then finishes immediately, so the activity never stays visible.
 */
package com.tencent.fennovex.wxapi

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.operating_impl.IOperatingService
import router2.ServiceLocator
import app.wxapi.WXEntryHandler

class WXEntryActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WXEntryHandler.setPendingIntent(intent)
        val operatingService: IOperatingService = ServiceLocator.getService(IOperatingService::class.java)
        operatingService.schemaParseAndRun(intent?.data)

        finish()
    }
}

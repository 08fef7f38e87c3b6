/*
 * Routes api calls. Names outside the payment list go straight to invokeByTransfer, while payment
 * calls run a two-stage token pipeline. The logic stage asks PushToPhoneFlow.canAutoPush and
 * pauses until it answers. The UI stage builds a PaymentSelectDialog and pauses again until a
 * push, a QR transfer or the close area resumes or fails the pipe. Each stage returns null and
 * delivers its real value only through the paused pipe.
 */
package com.tencent.luggage.wxa.flow

import android.view.View
import com.tencent.luggage.opensdk.invokeByTransfer
import com.tencent.luggage.wxa.dialog.PaymentSelectDialog
import com.tencent.luggage.wxa.log.Log2
import com.tencent.luggage.wxa.pipeline.TokenPipeline
import com.tencent.mm.plugin.appbrand.widget.dialog.DialogDismissHandler
import org.json.JSONObject

object PaymentFlow {
    // Apis that are routed through the payment select dialog instead of a direct transfer
    private val virtualPaymentApis: ArrayList<String> = arrayListOf(
            "requestVirtualPayment",
            "requestPayment",
            "requestPaymentToBank"
    )
    /**
     * Public list with the same names. request checks the private list, not this one.
     */
    val paymentApis: ArrayList<String> = arrayListOf(
            "requestVirtualPayment",
            "requestPayment",
            "requestPaymentToBank"
    )


    /**
     * Returns null when there is no runtime or the runtime has no dialog handler.
     * showPaymentDialog fails the request in that case.
     */
    private fun getDialogController(env: com.tencent.mm.plugin.appbrand.AppBrandComponent): DialogDismissHandler? {
        return env.runtime()?.dialogHandler()
    }

    fun <CONTEXT : com.tencent.mm.plugin.appbrand.AppBrandComponent> request(env: CONTEXT, api: com.tencent.luggage.opensdk.OpenSdkJsApi<CONTEXT>, args: JSONObject, callbackId: Int): com.tencent.luggage.wxa.pipeline.Pipeline<String> {
        if (api.name() !in virtualPaymentApis) {
            return invokeByTransfer(env, api, args, callbackId)
        }

        // The Boolean from checkPayApi becomes the canAutoPush argument of the UI stage.
        return TokenPipeline.pipeline<Void?>()
                .`$logic` { checkPayApi(api, env, args, it) }
                .`$ui` { showPaymentDialog(env, api, args, callbackId, it) }
    }

    private fun <CONTEXT : com.tencent.mm.plugin.appbrand.AppBrandComponent> checkPayApi(
            api: com.tencent.luggage.opensdk.OpenSdkJsApi<CONTEXT>,
            env: CONTEXT,
            args: JSONObject,
            v: Void?
    ): Boolean? {
        val pipe = TokenPipeline.current<Boolean?>()
        // Pausing before the async query stops the pipeline from advancing with the null return. A
        // failed query resumes with false, so the dialog still opens on the selection pane.
        pipe.pause()

        PushToPhoneFlow.canAutoPush(api, env, args)
                .onSuccess(com.tencent.luggage.wxa.pipeline.Promise.SuccessCallback { return@SuccessCallback pipe.resume(it) })
                .onFail(com.tencent.luggage.wxa.pipeline.Promise.FailCallback<Any> { return@FailCallback pipe.resume(false) })

        /* async */
        return null
    }

    private fun <CONTEXT : com.tencent.mm.plugin.appbrand.AppBrandComponent> showPaymentDialog(
            env: CONTEXT,
            api: com.tencent.luggage.opensdk.OpenSdkJsApi<CONTEXT>,
            args: JSONObject,
            callbackId: Int,
            canAutoPush: Boolean?
    ): String? {
        val dialogController = getDialogController(env)
        if (dialogController == null) {
            // Fails without pausing, so no dialog is built or shown.
            TokenPipeline.current<String>().fail(IllegalStateException("Invalid env state"))
            return null
        }

        val pipe = TokenPipeline.current<String>()
        pipe.pause()

        val dialog = PaymentSelectDialog(env.context)
        dialog.setup(api, env, args)
        // A close-area tap fails the whole request with "fail cancel" and dismisses the dialog.
        dialog.setConfirmListener(View.OnClickListener {
            it.run {
                pipe.fail("fail cancel")
                dialog.dismiss()
            }
        })
        // pushToPhone's result string resumes the pipe, and a push failure fails it.
        dialog.setPushListener {
            PushToPhoneFlow.pushToPhone(env, api, args, callbackId)
                    .onSuccess(com.tencent.luggage.wxa.pipeline.Promise.SuccessCallback {
                        Log2.d("Luggage.FlowTransfer", "on Push finish $it")
                        return@SuccessCallback pipe.resume(it)
                    })
                    .onFail(com.tencent.luggage.wxa.pipeline.Promise.FailCallback<Any> { return@FailCallback pipe.fail(it) })
        }
        // The QR path reuses the direct transfer and dismisses the dialog on either outcome.
        dialog.setQrListener {
            invokeByTransfer(env, api, args, callbackId)
                    .onSuccess(com.tencent.luggage.wxa.pipeline.Promise.SuccessCallback {
                        Log2.d("Luggage.FlowTransfer", "on QRCode finish $it")
                        pipe.resume(it); dialog.dismiss()
                    })
                    .onFail(com.tencent.luggage.wxa.pipeline.Promise.FailCallback<Any> { pipe.fail(it); dialog.dismiss() })
        }
        Log2.d("Luggage.FlowTransfer", "canAutoPushToPhone: $canAutoPush")
        // When true, showPushConfirm runs before showDialog. The dialog therefore opens on the
        // pushed pane, and pushToPhone has already started through the push listener.
        if (canAutoPush!!) {
            dialog.showPushConfirm()
        }
        dialogController.showDialog(dialog)

        /* async */
        return null
    }
}

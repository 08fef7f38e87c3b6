/*
 * Sends four kinds of requests through Retrofit services made by ApiClient, most with a small JSON
 * body built by Gson, and routes every Call through enqueueCall. enqueueCall runs the call
 * asynchronously and passes the status code and string body to a ResultListener. It can show a
 * loading dialog while the call runs and a toast on transport failure. Both flags are read when
 * the call starts and again in its callback, so set them through the chainable setters before
 * making a request.
 */
package com.tencent.fortuneplat.http

import android.content.Context
import android.widget.Toast
import common.Logger2 as Logger
import fbp.api.ApiClient
import fbp.api.CreateAccountForLoginApi
import fbp.api.SocialAccountApi
import fbp.api.WxLoginApi
import fbp.api.WxUserInfoApi
import app.base.common.channel.ChannelInfo
import app.base.common.env.Env
import app.net.log.ResultListener
import app.res.attr.StringIds
import com.google.gson.Gson
import com.tencent.fortuneplat.widgetframework_impl.dialog.LoadingDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class HttpHelper private constructor(private val context: Context) {

    private var showLoading: Boolean = false

    private var showToast: Boolean = false

    /**
     * Created on first use, so a helper that never enables showLoading never builds a dialog; each
     * HttpHelper instance owns its own dialog.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(context)
    }

    fun requestAppInfo(back: ResultListener) {
        val app = ApiClient.createWithCookie(Env.curEnv(), WxUserInfoApi::class.java)
        val map = HashMap<String,Any>()
        // The body sent is {"app_type":2}; requestAppConfig sends the same body to a different
        // service.
        map["app_type"] = 2
        val data = Gson().toJson(map)
        val request = app.queryWxUserInfo(data)
        enqueueCall(request,back)
    }

    fun requestAccountBind(commId:String,commIdType:Int,headUrl:String,nickName:String,back: ResultListener) {
        val app = ApiClient.createWithCookie(Env.curEnv(), CreateAccountForLoginApi::class.java)
        val map = HashMap<String,Any>()
        // The fields are nested under an "account" key, e.g.
        // {"account":{"commId":"x","commIdType":1,...,"classification":0}}.
        val account = HashMap<String,Any>()
        account["commId"] = commId
        account["commIdType"] = commIdType
        account["headUrl"] = headUrl
        account["nickName"] = nickName
        account["classification"] = 0
        map["account"] = account
        val data = Gson().toJson(map)
        val request = app.getRequestCall(data)
        enqueueCall(request,back)
    }
    fun requestAppConfig(back: ResultListener) {
        val app = ApiClient.createWithCookie(Env.curEnv(), SocialAccountApi::class.java)
        val map = HashMap<String,Any>()
        map["app_type"] = 2
        val data = Gson().toJson(map)
        val request = app.querySocialAccountInfo(data)
        enqueueCall(request,back)
    }

    fun requestLogin(code: String, back: ResultListener) {
        // Unlike the other requests, this one uses createApi rather than createWithCookie and
        // passes the code as a call argument instead of a JSON body.
        val call = ApiClient.createApi(Env.curEnv(), WxLoginApi::class.java).wxLogin(code,"","YOUR_WECHAT_APP_ID","pay.example")
        enqueueCall(call, back)
    }

    fun enqueueCall(call: Call<String>, back: ResultListener) {
        if (showLoading){
            loadingDialog.show()
        }
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (showLoading) loadingDialog.dismiss()
                // The listener is called only when the body is non-null; with Retrofit a non-2xx
                // reply has a null body, so such a reply reaches no listener and shows no toast,
                // only closing the dialog.
                response.body()?.let { back.onResult(response.code(), it) }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                if (showLoading) loadingDialog.dismiss()
                Logger.error("HttpHelper", t.toString())
                if (showToast) Toast.makeText(
                    ChannelInfo.context(),
                    StringIds.termsText,
                    Toast.LENGTH_SHORT
                ).show()
            }

        })
    }

    fun setShowToast(showToast: Boolean): HttpHelper {
        this.showToast = showToast
        return this
    }

    fun setShowLoading(showLoading: Boolean): HttpHelper {
        this.showLoading = showLoading
        return this
    }
    companion object {
        @JvmStatic
        fun create(context: Context): HttpHelper {
            return HttpHelper(context)
        }
    }
}

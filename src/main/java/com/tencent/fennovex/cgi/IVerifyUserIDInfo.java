/*
 * Retrofit interface with one POST call that sends a raw JSON string body and reads the reply as a
 * String.
 */
package com.tencent.fennovex.cgi;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Keep
public interface IVerifyUserIDInfo {
    @POST("fbp/fund/v1/fund.fucus_account_base_qry_ao.FucusAccountBaseInfoQueryAo.FcabqaCheckCreIdSign")
    Call<String> getRequestCall(@Body String confRequestJson);
}

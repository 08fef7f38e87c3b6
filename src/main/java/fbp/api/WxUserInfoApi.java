package fbp.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The signed-in user's messenger profile (user_id, openid, nick_name, imag_url). */
public interface WxUserInfoApi {
    @POST("fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWxUserInfo")
    Call<String> queryWxUserInfo(@Body String requestJson);
}

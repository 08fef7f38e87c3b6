package fbp.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Creates (or updates) the signed-in user's account from {"account": {...}}. */
public interface CreateAccountForLoginApi {
    @POST("fbp/cont/v1/trpc.com.tencent.fit.fucont.account.manage.ao.facade.fucont_account_manage_ao_service.CreateAccountForLogin")
    Call<String> getRequestCall(@Body String requestJson);
}

/*
 * Declares one Retrofit call, a PATCH to a v1 user resource whose id fills the URL path and whose
 * fields travel in the request body.
 */
package clash.charles.hgh.api.apiRequests.account;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface UserAccountService {

    @PATCH("/v1/users/{bodyguard_account_id}")
    Call<ResponseBody> patchAgeAndSexCode(@HeaderMap HashMap<String, String> headers, @Path("bodyguard_account_id") String bodyguardAccountId, @Body RequestBody parent);
}

/*
 * Declares a Retrofit service that starts and stops live-stream protection for one account on one
 * social network. Both calls share one path and differ only by HTTP verb: POST launches and DELETE
 * stops.
 */
package clash.charles.hgh.api.apiRequests.stream;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StreamService {
    /**
     * Retrofit substitutes both arguments into the path and sends the caller's header map as
     * request headers. The raw ResponseBody is returned, so callers parse it themselves.
     */
    @POST("/v2/social_media/{social_media_name}/accounts/{account_id}/live")
    Call<ResponseBody> launchStreamProtection(@HeaderMap HashMap<String, String> headers, @Path("social_media_name") String socialMediaName,
                                              @Path("account_id") String accountId);

    @DELETE("/v2/social_media/{social_media_name}/accounts/{account_id}/live")
    Call<ResponseBody> stopStreamProtection(@HeaderMap HashMap<String, String> headers, @Path("social_media_name") String socialMediaName,
                                            @Path("account_id") String accountId);
}

/*
 * Declares the Retrofit calls for family protection under /v2/families. Most routes identify an
 * account by social media name plus account id. Several come in pairs that share a path and differ
 * only by verb, with POST turning a feature on and DELETE turning it off. Each method returns an
 * unexecuted Call that the caller must enqueue or execute.
 */
package clash.charles.hgh.api.apiRequests.families;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FamiliesService {

    /**
     * This POST and the DELETE below target the same alert path; parent_id is an int, so it is
     * written into the URL as a decimal number.
     */
    @POST("/v2/families/social_media/{social_media_name}/accounts/{account_id}/family/parents/{parent_id}/alert")
    Call<ResponseBody> activateParentAlert(@HeaderMap HashMap<String, String> headers,
                                           @Path("social_media_name") String socialMediaName,
                                           @Path("account_id") String account_id,
                                           @Path("parent_id") int parent_id);

    @DELETE("/v2/families/social_media/{social_media_name}/accounts/{account_id}/family/parents/{parent_id}/alert")
    Call<ResponseBody> desactivateParentAlert(@HeaderMap HashMap<String, String> headers,
                                              @Path("social_media_name") String socialMediaName,
                                              @Path("account_id") String account_id,
                                              @Path("parent_id") int parent_id);

    /**
     * Shares its path with enableFamilyProtection; only the HTTP verb differs.
     */
    @DELETE("/v2/families/social_media/{social_media_name}/accounts/{account_id}/family/enable")
    Call<ResponseBody> disableFamilyProtection(@HeaderMap HashMap<String, String> headers,
                                               @Path("social_media_name") String socialMediaName,
                                               @Path("account_id") String accountId);

    @POST("/v2/families/social_media/{social_media_name}/accounts/{account_id}/family/enable")
    Call<ResponseBody> enableFamilyProtection(@HeaderMap HashMap<String, String> headers,
                                              @Path("social_media_name") String socialMediaName,
                                              @Path("account_id") String accountId);

    /**
     * The only route here keyed by partner rather than by account; it sends no social media name.
     */
    @GET("/v2/families/partners/{partner_id}/branding")
    Call<ResponseBody> getBrandingOfPartner(@HeaderMap HashMap<String, String> headers,
                                            @Path("partner_id") int partnerId);

    /**
     * Reads the family that setFamilyOfAccount writes with POST on the same path.
     */
    @GET("/v2/families/social_media/{social_media_name}/accounts/{account_id}/family")
    Call<ResponseBody> getFamilyOfAccount(@HeaderMap HashMap<String, String> headers,
                                          @Path("social_media_name") String socialMediaName,
                                          @Path("account_id") String accountId);

    /**
     * The RequestBody is sent as given, so the caller chooses its media type and content.
     */
    @POST("/v2/families/social_media/{social_media_name}/accounts/{account_id}/family")
    Call<ResponseBody> setFamilyOfAccount(@HeaderMap HashMap<String, String> headers,
                                          @Path("social_media_name") String socialMediaName,
                                          @Path("account_id") String accountId,
                                          @Body RequestBody body);
}

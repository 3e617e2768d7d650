/*
 * Declares the Retrofit calls for a linked social media account: login and logout, comments,
 * community ranking and following, moderation settings, device linking and promoters. Almost every
 * route carries the social media name and account id as path segments, and every method takes a
 * header map whose entries are sent as request headers. Methods only build Call objects. Nothing
 * is sent until the caller executes or enqueues one, and the response status is then handled by a
 * callback such as GenericCallback.
 */
package clash.charles.hgh.api.apiRequests.socialMedia;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SocialMediaService {

    /**
     * Same path as unfollowFan; POST adds the follow and DELETE removes it.
     */
    @POST("/v2/social_media/{social_media_name}/accounts/{account_id}/community/{fan_id}/follow")
    Call<ResponseBody> followFan(@HeaderMap HashMap<String, String> headers,
                                 @Path("social_media_name") String socialMediaName,
                                 @Path("account_id") String accountId,
                                 @Path("fan_id") String fanId);

    /**
     * Sent as a GET with no body; the account is chosen only by the two path segments.
     */
    @GET("/v2/social_media/{social_media_name}/accounts/{account_id}/scan")
    Call<ResponseBody> forceScrapperScan(@HeaderMap HashMap<String, String> headers,
                                         @Path("social_media_name") String socialMediaName,
                                         @Path("account_id") String accountId);

    /**
     * Fetches the account resource itself; nothing follows the account id in the path.
     */
    @GET("/v2/social_media/{social_media_name}/accounts/{account_id}")
    Call<ResponseBody> getAccountInformation(@HeaderMap HashMap<String, String> headers,
                                             @Path("social_media_name") String socialMediaName,
                                             @Path("account_id") String socialNetworkAccountId);

    @GET("/v2/social_media/{social_media_name}/accounts/{account_id}/comments")
    Call<ResponseBody> getComments(@HeaderMap HashMap<String, String> headers,
                                   @Path("social_media_name") String socialMediaName,
                                   @Path("account_id") String accountId,
                                   @Query("filter[classification]") String filterHate,
                                   @Query("filter[analysis.severity]") String filterSeverity,
                                   @Query("filter[type]") String filterType,
                                   @Query("filter[content.type]") String filterContentType,
                                   @Query("filter[content.id]") String filterContentId,
                                   @Query("filter[author.id]") String filterAuthorId,
                                   @Query("page[number]") int page_number,
                                   @Query("page[size]") int page_size);

    /**
     * Page number comes before page size here, the reverse of getPromoters, so positional
     * arguments must follow each method's own order.
     */
    @GET("/v2/social_media/{social_media_name}/accounts/{account_id}/community/ranking")
    Call<ResponseBody> getFans(@HeaderMap HashMap<String, String> headers,
                               @Path("social_media_name") String socialMediaName,
                               @Path("account_id") String accountId,
                               @Query("filter[type]") String filterType,
                               @Query("page[number]") int pageNumber,
                               @Query("page[size]") int pageSize);

    /**
     * This path has no leading slash, so Retrofit resolves it under the base URL's path, while the
     * /v2 routes start at the host root.
     */
    @GET("v1/social_media/{social_media_name}/accounts/{account_id}/moderation")
    Call<ResponseBody> getModerationOfUser(@HeaderMap HashMap<String, String> headers,
                                           @Path("social_media_name") String socialMediaName,
                                           @Path("account_id") String accountId);

    /**
     * The only route with no social media or account in its path; a null region omits the filter.
     */
    @GET("/v2/promoters")
    Call<ResponseBody> getPromoters(@HeaderMap HashMap<String, String> headers,
                                    @Query("page[size]") int pageSize,
                                    @Query("page[number]") int pageNumber,
                                    @Query("filter[region]") String region);

    /**
     * The RequestBody is passed through untouched, so the caller sets both its content and its
     * media type.
     */
    @POST("/v2/social_media/{social_media_name}/accounts/{account_id}/device")
    Call<ResponseBody> linkAccount(@HeaderMap HashMap<String, String> headers,
                                   @Path("social_media_name") String socialMediaName,
                                   @Path("account_id") String accountId,
                                   @Body RequestBody body);

    /**
     * No account id appears in the path; the account is only known from the response body.
     */
    @PUT("/v2/social_media/{social_media_name}/authorizations")
    Call<ResponseBody> loginAccount(@HeaderMap HashMap<String, String> headers,
                                    @Path("social_media_name") String socialMediaName,
                                    @Body RequestBody body);

    /**
     * This overload sends neither a reason nor a body; the overload after it reaches the same path
     * with both.
     */
    @DELETE("/v2/social_media/{social_media_name}/authorizations/{account_id}")
    Call<ResponseBody> logoutAccount(@HeaderMap HashMap<String, String> headers,
                                     @Path("social_media_name") String socialMediaName,
                                     @Path("account_id") String accountId);

    /**
     * DELETE request that carries a body, so it is declared through @HTTP.
     */
    @HTTP(method = "DELETE", path = "/v2/social_media/{social_media_name}/authorizations/{account_id}", hasBody = true)
    Call<ResponseBody> logoutAccount(@HeaderMap HashMap<String, String> headers,
                                     @Path("social_media_name") String socialMediaName,
                                     @Path("account_id") String accountId,
                                     @Query("reason") String reason,
                                     @Body RequestBody body);

    /**
     * Replies use PUT on a per-comment path, while reportComment POSTs on a sibling path for the
     * same comment id.
     */
    @PUT("/v2/social_media/{social_media_name}/accounts/{account_id}/comments/{comment_id}/reply")
    Call<ResponseBody> replyToComment(@HeaderMap HashMap<String, String> headers,
                                      @Path("social_media_name") String socialMediaName,
                                      @Path("account_id") String accountId,
                                      @Path("comment_id") String comment_id,
                                      @Body RequestBody body);

    @POST("/v2/social_media/{social_media_name}/accounts/{account_id}/comments/{comment_id}/report")
    Call<ResponseBody> reportComment(@HeaderMap HashMap<String, String> headers,
                                     @Path("social_media_name") String socialMediaName,
                                     @Path("account_id") String accountId,
                                     @Path("comment_id") String commentId,
                                     @Body RequestBody body);

    /**
     * Together with getModerationOfUser and deleteModerationOfUser, this forms the v1 moderation
     * resource: GET reads it, PUT sends new settings and DELETE removes it. All three paths are
     * relative to the base URL.
     */
    @PUT("v1/social_media/{social_media_name}/accounts/{account_id}/moderation")
    Call<ResponseBody> putModerationOfUser(@HeaderMap HashMap<String, String> headers,
                                           @Path("social_media_name") String socialMediaName,
                                           @Path("account_id") String accountId,
                                           @Body RequestBody body);

    @DELETE("v1/social_media/{social_media_name}/accounts/{account_id}/moderation")
    Call<ResponseBody> deleteModerationOfUser(@HeaderMap HashMap<String, String> headers,
                                              @Path("social_media_name") String socialMediaName,
                                              @Path("account_id") String accountId);

    /**
     * Undoes followFan on the identical path.
     */
    @DELETE("/v2/social_media/{social_media_name}/accounts/{account_id}/community/{fan_id}/follow")
    Call<ResponseBody> unfollowFan(@HeaderMap HashMap<String, String> headers,
                                   @Path("social_media_name") String socialMediaName,
                                   @Path("account_id") String accountId,
                                   @Path("fan_id") String fanId);

}

/*
 * Sends the app's REST calls through one shared instance. Its first getInstance call builds an
 * OkHttp client with a 5 MB disk cache and four interceptors, a Retrofit instance with Gson
 * conversion, and the four service proxies. Each request method builds a fresh header map through
 * getHeaders, usually wraps a JSON body under a "data" key, and enqueues the matching service
 * call, so results arrive asynchronously through the callback. Passing fromCache adds a marker
 * header, which the request interceptor turns into cache directives. cacheDir has to be set before
 * the first getInstance call.
 */
package clash.charles.hgh.api;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import clash.charles.hgh.BuildConfig;
import clash.charles.hgh.MainApplication;
import clash.charles.hgh.api.apiRequests.GenericCallback;
import clash.charles.hgh.api.apiRequests.account.UserAccountService;
import clash.charles.hgh.api.apiRequests.families.FamiliesService;
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.apiRequests.socialMedia.SocialMediaService;
import clash.charles.hgh.api.apiRequests.stream.StreamService;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.CommentType;
import clash.charles.hgh.api.enums.LogoutReasonEnum;
import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.ReportCommentReason;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.converters.DateConverter;
import clash.charles.hgh.database.converters.FamilyDataConverter;
import clash.charles.hgh.database.converters.ModerationConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.comments.Comment;
import clash.charles.hgh.database.entities.families.FamilyGlobalData;
import clash.charles.hgh.database.entities.fans.CommunityAccount;
import clash.charles.hgh.database.entities.fans.CommunityAccountType;
import clash.charles.hgh.database.entities.moderation.Moderation;

import com.moczul.ok2curl.CurlInterceptor;
import com.moczul.ok2curl.logger.Loggable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIManager {

    private static final String TAG = APIManager.class.getCanonicalName();
    /**
     * Created lazily by getInstance, in the same step that fills the static client and services
     * below.
     */
    private static APIManager sharedInstance;

    // A run points the app at another server (e.g. a local test server) with -Dapi.base.url=http://host:port/
    private static String BASE_HOST_URL = System.getProperty("api.base.url", "https://api.bodyguard.ai/");

    /**
     * These proxies stay null until getInstance has run once; every request method uses them
     * directly.
     */
    private static UserAccountService accountsService;
    private static SocialMediaService socialMediaService;
    private static StreamService streamService;
    private static FamiliesService familiesService;
    private static Retrofit retrofit;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the most the OkHttp disk cache holds before evicting
     * entries.
     */
    private static final long cacheSize = 5 * 1024 * 1024; // 5Mb
    /**
     * Must point at a writable directory before the first getInstance call, the only place it is
     * read.
     */
    public static File cacheDir;

    private static OkHttpClient client;

    public APIManager(){
    }

    public static APIManager getInstance(){
        // The whole client setup runs only on the first call; later calls return the same instance
        // without rebuilding anything.
        if(sharedInstance == null) {
            sharedInstance = new APIManager();

            // Logs each request as an equivalent curl command through the Loggable below.
            CurlInterceptor curlInterceptor = new CurlInterceptor(
                    new Loggable() {
                        @Override
                        public void log(String message) {
                            // keep the bearer token out of the log
                            Log.d("Ok2Curl", message.replaceAll("(?i)(Authorization:\\s*Bearer\\s+)[^\"'\\s]+", "$1***"));
                        }
                    });

            Interceptor promoterSizeInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    // Request the small variant of the promoters list
                    if (original.url().toString().contains("promoters")) {
                        // Appends the literal "&small" to the full URL text, so "...?a=1" becomes
                        // "...?a=1&small"; the match is on "promoters" anywhere in the URL, query
                        // included.
                        HttpUrl url = HttpUrl.parse(original.url().toString() + "&small").newBuilder().build();
                        Request.Builder requestBuilder = original.newBuilder()
                                .url(url);

                        Request request = requestBuilder.build();

                        return chain.proceed(request);
                    } else {
                        return chain.proceed(original);
                    }
                }
            };

            Interceptor responseCacheInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Every response passing through, cached or not, gets a 60-second public
                    // max-age, replacing any Cache-Control the server sent.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            // remove the Pragma header if it is there
                            .header("Cache-Control", "public, max-age=" + 60)
                            .removeHeader("Pragma")
                            .build();
                }
            };

            Interceptor requestCacheInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request.Builder builder = originalRequest.newBuilder();
                    // Only the exact value "true" triggers this, and the marker header is removed
                    // so it never reaches the server.
                    if (originalRequest.header("fromCache") != null && originalRequest.header("fromCache").equals("true")) {
                        builder.removeHeader("fromCache");
                        // Accepts a cached response up to 60*60*24*30 = 2,592,000 seconds (30
                        // days) stale and forbids the network, so when nothing usable is cached
                        // OkHttp answers with a 504 instead of fetching.
                        builder.header("Cache-Control", "public, only-if-cached, max-stale=" + 60*60*24*30)
                                .removeHeader("Pragma");
                    }
                    originalRequest = builder.build();
                    return chain.proceed(originalRequest);
                }
            };

            // Built from cacheDir as it stands at this moment.
            Cache cache = new Cache(cacheDir, cacheSize);
            // These are application interceptors, run in the order added, before the cache. The
            // curl logger sees the request before the "&small" rewrite and before the fromCache
            // marker is removed. The response interceptor's headers are applied after the cache has
            // stored the server's own, so they don't reach the cache.
            client = new OkHttpClient().newBuilder()
                    .addInterceptor(curlInterceptor)
                    .addInterceptor(promoterSizeInterceptor)
                    .addInterceptor(requestCacheInterceptor)
                    .addInterceptor(responseCacheInterceptor)
                    .cache(cache)
                    .build();
            // Retrofit resolves each service path against BASE_HOST_URL and requires it to end
            // with "/", so an overriding value must too.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_HOST_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            // prepare call in Retrofit 2.0
            accountsService = retrofit.create(UserAccountService.class);
            socialMediaService = retrofit.create(SocialMediaService.class);
            familiesService= retrofit.create(FamiliesService.class);
            streamService = retrofit.create(StreamService.class);
        }

        return sharedInstance;
    }
    /**
     * Returns a new JSONArray with every element except the one at index, leaving the input
     * untouched; an index outside 0..length-1 yields a full copy, and a JSONException from get is
     * rethrown unchecked.
     */
    public Object remove(JSONArray json_array, int index){
        JSONArray tempObj=new JSONArray();
        int i=0;
        try {

            for (i=0;i<json_array.length();i++){

                if (i!=index){
                    tempObj.put(json_array.get(i));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return tempObj;
    }

    private String urlWithPath(String path) {
        // Plain concatenation, so a path should not start with "/" when the base URL already ends
        // with one.
        return BASE_HOST_URL + path;
    }

    /**
     * The body is shaped {"data":{"type":"User","attributes":{"sex_code":...,"birth_date":...}}};
     * if building it throws, nothing is sent and the callback is never called.
     */
    public void patchAgeAndSexCode(Account account, Date birthDate, ProfileTypeEnum profileTypeEnum, String bodyguardUserId, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);

        JSONObject dataJson = new JSONObject();
        try {
            // Groups are sent as sex code 9; every other profile type sends its own value.
            JSONObject attributesJson = new JSONObject()
                    .put("sex_code", (profileTypeEnum == ProfileTypeEnum.GROUP) ? 9 : profileTypeEnum.getValue())
                    .put("birth_date", new DateConverter().fromDate(birthDate));
            dataJson.put("data", new JSONObject().put("type", "User").put("attributes", attributesJson));

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    dataJson.toString());
            accountsService.patchAgeAndSexCode(headers, bodyguardUserId, body ).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putModeration(Account account, Moderation moderation, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                new ModerationConverter().fromModeration(moderation));
        // The body is the string ModerationConverter produces, sent without being parsed or
        // wrapped.
        socialMediaService.putModerationOfUser(headers, account.socialMedia.name().toLowerCase(), account.accountId, body).enqueue(callback);
    }

    public void deleteModeration(Account account, GenericCallback<ResponseBody> callback) {
        // No body is sent, so only Accept is set, not Content-Type.
        HashMap<String, String> headers = getHeaders(false, true, account);
        socialMediaService.deleteModerationOfUser(headers, account.socialMedia.name(), account.accountId).enqueue(callback);
    }

    public void getModeration(Account account, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);
        socialMediaService.getModerationOfUser(headers, account.socialMedia.name().toLowerCase(), account.accountId).enqueue(callback);
    }
    public void getPromoters(GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, null);
        // Without an account no Authorization header goes out; the call passes 8, 0 and the
        // device's country code, and the promoter interceptor then adds "&small" to the URL.
        socialMediaService.getPromoters(headers, 8, 0, Locale.getDefault().getCountry()).enqueue(callback);
    }

    /**
     * Takes no caller callback; the response is handled only by the anonymous callback below.
     */
    public void linkAccount(Account account, String deviceToken) {
        HashMap<String, String> headers = getHeaders(true, true, account);

        JSONObject dataJson = new JSONObject();
        try {
            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("device_token", deviceToken);
            dataJSONObject.put("os_name", "Android");
            dataJSONObject.put("os_version_number", Build.VERSION.RELEASE);
            dataJSONObject.put("app_version_number", BuildConfig.VERSION_NAME);
            dataJSONObject.put("screen_density", MainApplication.getPhoneDensity());
            // Language and country joined by "_", e.g. "fr" and "FR" give "fr_FR"; a locale
            // without a country gives "fr_".
            dataJSONObject.put("locale", Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry());
            dataJson.put("data", dataJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                dataJson.toString());
        // dataJson only gets its "data" key at the end of the try, so a failure anywhere in it
        // sends "{}".
        socialMediaService.linkAccount(headers, account.socialMedia.name().toLowerCase(), account.accountId, body).enqueue(new GenericCallback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }

            // Left empty, so an unauthorized reply to this call triggers nothing; the other two
            // callbacks keep GenericCallback's behaviour.
            @Override
            public void onUnauthorized(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

            }
        });
    }

    public void loginAccount(SocialMediaEnum socialMedia, Map<String, String> loginDataMap, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, null);

        // Placeholder call with an empty body that is never enqueued; it gives the catch block
        // below a non-null call to pass to onFailure.
        Call<ResponseBody> call = socialMediaService.loginAccount(headers, socialMedia.name().toLowerCase(), RequestBody.create(MediaType.parse("application/json"), ""));

        try {
            // create our json
            JSONObject object = new JSONObject();

            // Each map entry becomes a field under "data"; on Android's org.json a null value
            // removes the key rather than storing null.
            for(String key : loginDataMap.keySet()) {
                object.put(key, loginDataMap.get(key));
            }
            JSONObject json = new JSONObject();
            json.put("data", object);
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    json.toString());

            call = socialMediaService.loginAccount(headers, socialMedia.name().toLowerCase(), body);

            call.enqueue(callback);

        } catch (JSONException e) {
            // Reached only when the JSON cannot be built; the callback receives the placeholder
            // call created above, not a sent request.
            callback.onFailure(call, e);
        }


    }

    public void logoutAccountWithReason(Account account, LogoutReasonEnum logoutReason, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);
        JSONObject json = new JSONObject();
        try {
            // json starts as an empty object, so if this put fails the request still goes out with
            // body "{}".
            json = new JSONObject().put("data", new JSONObject().put("account_id", account.accountId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                json.toString());
        // The reason's enum name is lowercased into the path, while the account id travels both in
        // the path and in the body.
        socialMediaService.logoutAccount(headers, account.socialMedia.name().toLowerCase(), account.accountId, logoutReason.name().toLowerCase(), body).enqueue(callback);
    }

    public void logoutAccount(Account account, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);

        socialMediaService.logoutAccount(headers, account.socialMedia.name().toLowerCase(), account.accountId).enqueue(callback);
    }

    public void getCommunityAccounts(boolean fromCache, Account account, CommunityAccountType communityAccountType, int page, int size, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);
        // The marker is consumed by requestCacheInterceptor and never reaches the server.
        if(fromCache)
            headers.put("fromCache", "true");



        socialMediaService.getFans(headers, account.socialMedia.name().toLowerCase(), account.accountId, communityAccountType.getValue(), page, size).enqueue(callback);
    }

    public void followFan(Account account, CommunityAccount communityAccount, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(false, true, account);

        socialMediaService.followFan(headers, account.socialMedia.name().toLowerCase(), account.accountId, communityAccount.id).enqueue(callback);
    }

    public void unfollowFan(Account account, CommunityAccount communityAccount, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(false, true, account);

        socialMediaService.unfollowFan(headers, account.socialMedia.name().toLowerCase(), account.accountId, communityAccount.id).enqueue(callback);
    }

    public void replyToComment(Account account, Comment comment, String reply, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);
        JSONObject json = new JSONObject();
        try {
            // As in the logout call, a failed put leaves json empty and "{}" is sent.
            json = new JSONObject().put("data", new JSONObject().put("text", reply));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                json.toString());
        socialMediaService.replyToComment(headers, account.socialMedia.name().toLowerCase(), account.accountId, comment.id, body).enqueue(callback);
    }

    public void getComments(boolean fromCache, Account account, ArrayList<ClassificationEnum> classifications, ArrayList<SeverityEnum> severities, CommentType commentType, ChannelEnum channel, String contentId, String userId, int page, int size, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);
        if(fromCache)
            headers.put("fromCache", "true");

        String classes = null;
        // Joins the denominations with commas and no spaces, so entries with denominations "x" and
        // "y" give "x,y"; a null or empty list leaves classes null.
        if(classifications != null && classifications.size() > 0) {
            classes = "";
            for (int i = 0; i < classifications.size(); i++)
                classes += classifications.get(i).getDenomination() + ((i == classifications.size() - 1) ? "" : ",");
        }

        String severity = null;
        if(severities != null && severities.size() > 0) {
            severity = "";
            // Uses each severity's toString, joined the same way, and stays null for a null or
            // empty list.
            for (int i = 0; i < severities.size(); i++)
                severity += severities.get(i) + ((i == severities.size() - 1) ? "" : ",");
        }

        // Comment type and channel names are sent with the first letter upper case and the rest
        // lower case, so a name "FOO_BAR" becomes "Foo_bar".
        socialMediaService.getComments(headers, account.socialMedia.name().toLowerCase(), account.accountId, classes, severity, commentType.name().substring(0, 1).toUpperCase() + commentType.name().substring(1).toLowerCase(), channel.name().substring(0, 1).toUpperCase() + channel.name().substring(1).toLowerCase(), contentId, userId, page, size).enqueue(callback);
    }

    public void reportComment(Account account, String idComment, ReportCommentReason reason, GenericCallback<ResponseBody> callBack) {
        HashMap<String, String> headers = getHeaders(true, true, account);
        JSONObject json = new JSONObject();
        try {
            // The reason is sent as its lowercased enum name; an empty object goes out if the put
            // fails.
            json = new JSONObject().put("data", new JSONObject().put("reason", reason.name().toLowerCase()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                json.toString());
        socialMediaService.reportComment(headers, account.socialMedia.name().toLowerCase(), account.accountId, idComment, body).enqueue(callBack);
    }

    public void getAccount(Account account, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(true, true, account);

        socialMediaService.getAccountInformation(headers, account.socialMedia.name().toLowerCase(), account.accountId).enqueue(callback);
    }

    public void launchStreamProtection(Account account, GenericCallback<ResponseBody> callback) {
        // Neither Content-Type nor Accept is set; only the Authorization header is sent.
        HashMap<String, String> headers = getHeaders(false, false, account);

        streamService.launchStreamProtection(headers, account.socialMedia.name(), account.accountId).enqueue(callback);
    }

    public void stopStreamProtection(Account account, GenericCallback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(false, false, account);

        streamService.stopStreamProtection(headers, account.socialMedia.name(), account.accountId).enqueue(callback);
    }

    public void cancelPreviousCalls() {
        // Cancels every queued and running call on the shared client, whoever started it, and
        // Retrofit reports each cancelled call through its callback's onFailure; it relies on
        // getInstance having built the client.
        client.dispatcher().cancelAll();
    }

    public void getBrandingOfPartner(int partnerKey, Callback<ResponseBody> callback){
        // No account is passed, so the request carries no Authorization header.
        HashMap<String, String> headers = getHeaders(true, true, null);
        familiesService.getBrandingOfPartner(headers,partnerKey).enqueue(callback);

    }
    public void activateParentAlert(Account account, int parentId, Callback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(false, true, account);
        familiesService.activateParentAlert(headers, account.socialMedia.name(), account.accountId, parentId).enqueue(callback);
    }

    public void desactivateParentAlert(Account account, int parentId, Callback<ResponseBody> callback) {
        HashMap<String, String> headers = getHeaders(false, true, account);
        familiesService.desactivateParentAlert(headers, account.socialMedia.name(), account.accountId, parentId).enqueue(callback);
    }

    public void getFamilyOfAccount(Account account, Callback<ResponseBody> callback){
        HashMap<String, String> headers = getHeaders(true, true, account);
        familiesService.getFamilyOfAccount(headers, account.socialMedia.name(), account.accountId).enqueue(callback);
    }

    public void setFamilyOfAccount(Account account, FamilyGlobalData familyGlobalData, Callback<ResponseBody> callback){
        HashMap<String, String> headers = getHeaders(true, true, account);

        JSONObject json = new JSONObject();
        try {
            // The converter's string is parsed back into a JSONObject so it nests as an object
            // under "data" rather than as a string; if it is not valid JSON, the error is printed
            // and "{}" is sent.
            json.put("data", new JSONObject(new FamilyDataConverter().fromFamilyData(familyGlobalData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                json.toString());

        familiesService.setFamilyOfAccount(headers, account.socialMedia.name(), account.accountId, body).enqueue(callback);
    }

    public void enableFamilyProtection(Account account, Callback<ResponseBody> callback){
        HashMap<String, String> headers = getHeaders(false, true, account);
        familiesService.enableFamilyProtection(headers, account.socialMedia.name(), account.accountId).enqueue(callback);
    }

    public void disableFamilyProtection(Account account, Callback<ResponseBody> callback){
        HashMap<String, String> headers = getHeaders(false, true, account);
        familiesService.disableFamilyProtection(headers, account.socialMedia.name(), account.accountId).enqueue(callback);
    }

    public void forceScrapperScan(Account account, Callback<ResponseBody> callback){
        HashMap<String, String> headers = getHeaders(true, true, account);
        socialMediaService.forceScrapperScan(headers, account.socialMedia.name(), account.accountId).enqueue(callback);
    }

    /**
     * contentType and accept each add their JSON header. A non-null account adds "Authorization:
     * Bearer " followed by the Base64 of a JSON object holding its token, user id, "android" and
     * the app version name. A new map is returned on every call, so callers may add entries such
     * as fromCache.
     */
    private HashMap<String, String> getHeaders(boolean contentType, boolean accept, Account account) {
        HashMap<String, String> headers = new HashMap<>();

        if (contentType)
            headers.put("Content-Type", "application/json");

        if (accept)
            headers.put("Accept", "application/json");

        if (account != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("access_token", account.authentication.apiToken);
                json.put("id_user", account.authentication.userId);
                json.put("system", "android");
                json.put("version", BuildConfig.VERSION_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // NO_WRAP keeps the Base64 text on one line, as a header value needs; the bytes come
            // from the platform's default charset.
            headers.put("Authorization", "Bearer " + Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP));
        }

        return headers;
    }

}

/*
 * Loads the OAuth client settings of one platform from its assets JSON and keeps them in one
 * shared instance. getInstance sets the platform on every call, readConfiguration then fills the
 * fields from that platform's file, and the getters return whatever was read last.
 * acceptConfiguration stores a hash of the text read last, under a preferences key per platform.
 */
package clash.charles.hgh.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.util.ProjectResourcesManager;

import java.util.Locale;

import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONObject;

/**
 * OAuth client settings of a social network that signs in through AppAuth (YouTube brand accounts,
 * Twitch), read from the assets file "auth_config_<network>.json": client_id (empty for dynamic
 * registration), redirect_uri, authorization_scope, and either discovery_uri or the
 * authorization_endpoint_uri and token_endpoint_uri of the provider, with an optional
 * registration_endpoint_uri.
 */
public class Configuration {

    private static final String PREFS_NAME = "auth_config";
    /**
     * The full key is this prefix plus the enum constant's name as written, unlike the file name,
     * which is lower-cased.
     */
    private static final String KEY_LAST_HASH = "last_hash_";

    /**
     * One instance serves every platform, so the fields hold the values of the last platform read.
     */
    private static Configuration sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SocialMediaEnum mPlatform;
    /**
     * The parsed object written back out as text, not the raw file, so the stored hash follows the
     * JSON content read.
     */
    private String mConfigurationText;

    /**
     * Null when the file gives no client_id.
     */
    private String mClientId;
    private String mScope;
    private Uri mRedirectUri;
    private Uri mDiscoveryUri;
    private Uri mAuthEndpointUri;
    private Uri mTokenEndpointUri;
    private Uri mRegistrationEndpointUri;

    /**
     * The platform is replaced even on an existing instance, so the last caller decides which file
     * the next read uses.
     */
    public static synchronized Configuration getInstance(Context context, SocialMediaEnum platform) {
        if (sInstance == null) {
            // Only the application context is held, so the singleton does not keep an activity
            // alive.
            sInstance = new Configuration(context.getApplicationContext());
        }
        sInstance.setPlatform(platform);
        return sInstance;
    }

    private Configuration(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPlatform(SocialMediaEnum platform) {
        mPlatform = platform;
    }

    public SocialMediaEnum getPlatform() {
        return mPlatform;
    }

    /**
     * Reads the settings of the current platform; a missing file or a missing required value
     * throws.
     */
    public void readConfiguration() throws InvalidConfigurationException {
        // For example, a constant named ABC reads "auth_config_abc.json".
        String fileName = "auth_config_" + mPlatform.name().toLowerCase(Locale.ROOT) + ".json";
        JSONObject json = ProjectResourcesManager.retrieveJSON(mContext, fileName);
        // An object with no keys is treated as a missing or malformed file.
        if (json.length() == 0) {
            throw new InvalidConfigurationException("Missing or malformed " + fileName);
        }
        mConfigurationText = json.toString();

        String clientId = json.optString("client_id");
        // optString gives "" for an absent key, so both an absent and an empty client_id end up
        // null.
        mClientId = TextUtils.isEmpty(clientId) ? null : clientId;
        mScope = getRequiredString(json, "authorization_scope");
        mRedirectUri = getRequiredUri(json, "redirect_uri");

        // With no discovery_uri, both endpoints are required and the registration endpoint stays
        // optional.
        if (TextUtils.isEmpty(json.optString("discovery_uri"))) {
            // Without discovery, the endpoints are given in the file.
            mDiscoveryUri = null;
            mAuthEndpointUri = getRequiredUri(json, "authorization_endpoint_uri");
            mTokenEndpointUri = getRequiredUri(json, "token_endpoint_uri");
            String registration = json.optString("registration_endpoint_uri");
            mRegistrationEndpointUri = TextUtils.isEmpty(registration) ? null : Uri.parse(registration);
        } else {
            mDiscoveryUri = getRequiredUri(json, "discovery_uri");
        }
    }

    /**
     * Records the settings read last as the ones the stored authorization state was made for.
     */
    public void acceptConfiguration() {
        // String.hashCode may be negative, e.g. "-12345" is stored as is; it needs a prior
        // successful readConfiguration.
        mPrefs.edit().putString(KEY_LAST_HASH + mPlatform.name(), String.valueOf(mConfigurationText.hashCode())).apply();
    }

    public ConnectionBuilder getConnectionBuilder() {
        return DefaultConnectionBuilder.INSTANCE;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getScope() {
        return mScope;
    }

    public Uri getRedirectUri() {
        return mRedirectUri;
    }

    public Uri getDiscoveryUri() {
        return mDiscoveryUri;
    }

    public Uri getAuthEndpointUri() {
        return mAuthEndpointUri;
    }

    public Uri getTokenEndpointUri() {
        return mTokenEndpointUri;
    }

    public Uri getRegistrationEndpointUri() {
        return mRegistrationEndpointUri;
    }

    private String getRequiredString(JSONObject json, String key) throws InvalidConfigurationException {
        // An absent key and an empty value both fail, because optString turns an absent key into
        // "".
        String value = json.optString(key);
        if (TextUtils.isEmpty(value)) {
            throw new InvalidConfigurationException(key + " is required");
        }
        return value;
    }

    private Uri getRequiredUri(JSONObject json, String key) throws InvalidConfigurationException {
        Uri uri = Uri.parse(getRequiredString(json, key));
        // Uri.parse does not validate, so a relative value such as "callback" only fails here,
        // where it has no scheme.
        if (uri.getScheme() == null) {
            throw new InvalidConfigurationException(key + " must be an absolute URI");
        }
        return uri;
    }

    /**
     * A checked exception, so every caller of readConfiguration must handle a bad file.
     */
    public static final class InvalidConfigurationException extends Exception {
        InvalidConfigurationException(String reason) {
            super(reason);
        }
    }
}

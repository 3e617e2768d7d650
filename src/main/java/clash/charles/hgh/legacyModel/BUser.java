/*
 * Holds one user's legacy account data, filled from JSON API resources of type account or from the
 * app's SharedPreferences file, and converts it into the newer Account entity. Each value is
 * stored under a key formed by prefixing a per-user id to a fixed suffix, so several users can
 * share one preferences file. Every setter clears the saved flag and saveUser sets it again, so
 * isSaved reports pending changes. Age and kind fall back to global presets held by BUsersManager
 * when unset, and setting either one also updates its preset.
 */
package clash.charles.hgh.legacyModel;

import android.content.Context;
import android.content.SharedPreferences;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.accounts.AccountAuthentication;
import clash.charles.hgh.database.entities.accounts.AccountContent;
import clash.charles.hgh.database.entities.moderation.Moderation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

/**
 * The jsonapi converter maps resources of type account onto this class, filling the fields whose
 * JsonProperty names match the resource attributes.
 */
@Type(value = "account")
public class BUser {

    @JsonProperty(value = "account_id")
    private String accountId;

    // Resource id used by the JSON API converter.
    @Id
    private String bodyguardUserId;

    @JsonProperty(value = "age")
    private int age;

    @JsonProperty(value = "kind")
    private ProfileTypeEnum kind;

    @JsonProperty(value= "media")
    private SocialMediaEnum media;

    @JsonProperty(value="social_media_name")
    private String socialMediaName;

    @JsonProperty(value="profile_picture_url")
    private String profilePictureUrl;

    @JsonProperty(value="moderation")
    private SocialMediaModeration moderation;

    // Not present in JSON API of type "account"
    private String ACCESS_TOKEN;
    private String PUSH_ID;
    private String PUSH_TOKEN;
    private String SUBSCRIBERS_COUNT;
    private boolean IS_USER_LIVE;

    /**
     * Key suffixes that saveUser and loadUser append to the user id, so for id 7 the age is stored
     * under 7_AGE.
     */
    private static final String BODYGUARD_USER_ID_KEY = "_USER_ID";
    private static final String PROFILE_PICTURE_URL_KEY = "_USER_SOCIAL_ACCOUNT_PROFILE_PICTURE";
    private static final String ACCOUNT_ID_KEY = "_USER_SOCIAL_ACCOUNT_ID";
    private static final String SOCIAL_MEDIA_NAME_KEY = "_USER_SOCIAL_ACCOUNT_NAME";
    private static final String MEDIA_KEY = "_PLATFORM";
    private static final String AGE_KEY = "_AGE";
    private static final String KIND_KEY = "_KIND";
    private static final String MODERATION_KEY = "_MODERATION";
    /**
     * Name of the SharedPreferences file that holds every user's entries.
     */
    private static final String APP_NAME = "HGH";

    /**
     * Holds the application context rather than the passed one, so a BUser does not keep an
     * activity alive.
     */
    private Context context;
    /**
     * True after construction and after each save, and false after any setter.
     */
    private boolean saved = true;

    public BUser(Context context) {
        this.context = context.getApplicationContext();
        moderation  = new SocialMediaModeration();
        // -1 marks the age as unset, which makes getAge return the global preset.
        age = -1;
    }

    public boolean isSaved() {
        return this.saved;
    }

    /**
     * Overwrites every persisted field from the entries prefixed with id. A missing string becomes
     * null, a missing live flag false, and a missing age -1.
     */
    public void loadUser(String id) {
        SharedPreferences preferences = this.context.getSharedPreferences(BUser.APP_NAME, Context.MODE_PRIVATE);
        this.bodyguardUserId = preferences.getString(id + BODYGUARD_USER_ID_KEY, null);
        this.ACCESS_TOKEN = preferences.getString(id + "_USER_ACCESS_TOKEN", null);
        this.PUSH_ID = preferences.getString(id + "_USER_PUSH_ID", null);
        this.PUSH_TOKEN = preferences.getString(id + "_USER_PUSH_TOKEN", null);
        this.SUBSCRIBERS_COUNT = preferences.getString(id + "_USER_SUBSCRIBERS_COUNT", null);
        this.IS_USER_LIVE = preferences.getBoolean(id + "_USER_IS_LIVE", false);
        this.profilePictureUrl = preferences.getString(id + PROFILE_PICTURE_URL_KEY, null);
        this.accountId = preferences.getString(id + ACCOUNT_ID_KEY, null);
        this.socialMediaName = preferences.getString(id + SOCIAL_MEDIA_NAME_KEY, null);
        // A missing platform entry is read as -1 and passed to SocialMediaEnum.fromValue.
        this.media = SocialMediaEnum.fromValue(preferences.getInt(id + MEDIA_KEY, -1));
        this.age = preferences.getInt(id + AGE_KEY, -1);
        // A stored kind of -1, which saveUser writes for a null kind, gives null, so getKind falls
        // back to the preset. With no entry at all, the default 1 is passed to
        // ProfileTypeEnum.fromValue.
        this.kind = preferences.getInt(id + KIND_KEY, 1) >= 0 ? ProfileTypeEnum.fromValue(preferences.getInt(id + KIND_KEY, 1)) : null;
        // Moderation is parsed back by SocialMediaModeration.fromString from the text that
        // saveUser wrote with toString.
        this.moderation = SocialMediaModeration.fromString(preferences.getString(id + MODERATION_KEY, ""));
    }

    /**
     * Stores under the current bodyguard user id, the same prefix loadUser must be given to read
     * these values back.
     */
    public void saveUser() {
        saveUser(getBodyguardUserID());
    }

    /**
     * Writes every field under the id prefix. apply updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public void saveUser(String id) {
        SharedPreferences preferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(id + BODYGUARD_USER_ID_KEY, this.bodyguardUserId);
        editor.putString(id + "_USER_ACCESS_TOKEN", this.ACCESS_TOKEN);
        editor.putString(id + "_USER_PUSH_ID", this.PUSH_ID);
        editor.putString(id + "_USER_PUSH_TOKEN", this.PUSH_TOKEN);
        editor.putString(id + "_USER_SUBSCRIBERS_COUNT", this.SUBSCRIBERS_COUNT);
        editor.putBoolean(id + "_USER_IS_LIVE", this.IS_USER_LIVE);
        editor.putString(id + PROFILE_PICTURE_URL_KEY, this.profilePictureUrl);
        editor.putString(id + ACCOUNT_ID_KEY, this.accountId);
        editor.putString(id + SOCIAL_MEDIA_NAME_KEY, this.socialMediaName);
        editor.putInt(id + MEDIA_KEY, this.media.getValue());
        editor.putInt(id + AGE_KEY, this.age);
        // A null kind is stored as -1 so that loadUser restores it as null.
        editor.putInt(id + KIND_KEY, this.kind == null ? -1 : this.kind.getValue());
        editor.putString(id + MODERATION_KEY, this.moderation.toString());
        editor.apply();
        this.saved = true;
    }

    /**
     * Authenticated means a non-null, non-empty bodyguard user id.
     */
    private boolean isAuthenticated(){
        return this.bodyguardUserId != null && bodyguardUserId.length() > 0;
    }

    public String getBodyguardUserID() {
        return this.bodyguardUserId;
    }

    public void setBodyguardUserID(String bodyguardUserID) {
        this.saved = false;
        this.bodyguardUserId = bodyguardUserID;
    }

    public String getAccessToken() {
        return this.ACCESS_TOKEN;
    }

    public void setAccessToken(String accessToken) {
        this.saved = false;
        this.ACCESS_TOKEN = accessToken;
    }

    public String getPushID() {
        return this.PUSH_ID;
    }

    public void setPushID(String pushID) {
        this.saved = false;
        this.PUSH_ID = pushID;
    }

    public String getPushToken() {
        return this.PUSH_TOKEN;
    }

    public void setPushToken(String pushToken) {
        this.saved = false;
        this.PUSH_TOKEN = pushToken;
    }

    public String getProfilePicture(){
        return this.profilePictureUrl;
    }

    public void setProfilePicture(String profilePicture){
        this.saved = false;
        this.profilePictureUrl = profilePicture;
    }

    public String getSubscribersCount() {
        return this.SUBSCRIBERS_COUNT;
    }

    public void setSubscribersCount(String subscribersCount) {
        this.saved = false;
        this.SUBSCRIBERS_COUNT = subscribersCount;
    }

    public boolean isUserLive(){
        return this.IS_USER_LIVE;
    }

    public void setUserLive(boolean userLive){
        this.saved = false;
        this.IS_USER_LIVE = userLive;
    }

    public SocialMediaEnum getPlatform(){ return this.media; }

    public void setPlatform(SocialMediaEnum platform){
        this.saved = false;
        this.media = platform; }

    public String getSocialAccountID() {
        return this.accountId;
    }

    public void setSocialAccountID(String socialAccountID) {
        this.saved = false;
        this.accountId = socialAccountID;
    }

    public String getSocialAccountName(){
        return this.socialMediaName;
    }

    public void setSocialAccountName(String socialAccountName){
        this.saved = false;
        this.socialMediaName = socialAccountName;
    }

    /**
     * The platform checks compare media directly, so each returns false when media is null.
     */
    public boolean isTwitterUser() {
        return this.media == SocialMediaEnum.TWITTER;
    }

    public boolean isYouTubeUser() {
        return this.media == SocialMediaEnum.YOUTUBE;
    }

    public boolean isTwitchUser() {
        return this.media == SocialMediaEnum.TWITCH;
    }

    public boolean isInstagramUser() {
        return this.media == SocialMediaEnum.INSTAGRAM;
    }

    public int getAge() {
        // If this account doesn't have an age associated with it, fall back to the global preset age
        return this.age == -1 ? BUsersManager.getInstance().getPresetAge() : this.age;
    }

    public void setAge(int age) {
        this.saved = false;
        this.age = age;
        // Set the global preset age to match
        BUsersManager.getInstance().setPresetAge(age);
    }

    /**
     * A null kind falls back to the global preset, as an age of -1 does.
     */
    public ProfileTypeEnum getKind(){
        return this.kind == null ? BUsersManager.getInstance().getPresetKind() : this.kind;
    }

    public void setKind(ProfileTypeEnum kind){
        this.saved = false;
        this.kind = kind;
        // Set the global preset kind to match
        BUsersManager.getInstance().setPresetKind(kind);
    }

    public SocialMediaModeration getModeration() {
        return this.moderation;
    }

    public void setModeration(SocialMediaModeration moderation) {
        this.saved = false;
        this.moderation = moderation;
    }

    /**
     * The moderation helpers change the held SocialMediaModeration in place; the constructor
     * creates one, so they have an object to act on after construction.
     */
    public void setModerationSmart(boolean smart) {
        this.saved = false;
        this.moderation.setSmart(smart);
    }

    public void setModerationEnabled(boolean enabled) {
        this.saved = false;
        this.moderation.setEnabled(enabled);
    }

    public void setModerationRules(List<SocialMediaModerationRule> rules) {
        this.saved = false;
        this.moderation.setRules(rules);
    }
    public void addModerationRule(SocialMediaModerationRule rule) {
        this.saved = false;
        this.moderation.addRule(rule);
    }
    public void setModerationtBehaviors(List<SocialMediaModerationBehavior> behaviors) {
        this.saved = false;
        this.moderation.setBehaviors(behaviors);
    }
    public void addModerationBehavior(SocialMediaModerationBehavior behavior) {
        this.saved = false;
        this.moderation.addBehavior(behavior);
    }

    /**
     * Builds a new Account from the legacy fields. Both id and accountId take the social account
     * id, and credentials are marked valid. The deleted-comment tally starts at 0, the dates are
     * null, and moderation is a new Moderation.
     */
    public Account migrateToAccount() {
    	Account account = new Account();
    	account.id = getSocialAccountID();
    	account.accountId = getSocialAccountID();

    	// The bodyguard user id is parsed as an int: "42" becomes 42, null or the literal text
    	// "null" gives 0, and any other non-numeric text makes Integer.parseInt throw
    	// NumberFormatException.
    	account.authentication = new AccountAuthentication(
    	        getBodyguardUserID() != null && !getBodyguardUserID().equals("null") ? Integer.parseInt(getBodyguardUserID()) : 0,
                getAccessToken()
        );

        account.socialMedia = getPlatform();
    	account.isSocialMediaCredentialsValid = true;
    	account.profilePictureUrl = getProfilePicture();

    	// The subscriber count follows the same rule: "1500" gives 1500, and null or "null" gives
    	// 0.
    	account.followerTally = getSubscribersCount() != null && !getSubscribersCount().equals("null") ?
                Integer.parseInt(getSubscribersCount()) : 0;
    	account.deletedCommentsTally = 0;

    	account.displayName = getSocialAccountName();
        account.userName = null;
    	account.profileTypeEnum = getKind();

    	account.birthDate = null;
    	account.analysisDate = null;
        account.selectionDate = null;

        // Twitch and YouTube accounts get STREAM content, and every other platform gets POST
        // content.
        if (account.socialMedia == SocialMediaEnum.TWITCH || account.socialMedia == SocialMediaEnum.YOUTUBE) {
    	    account.content = new AccountContent("", ChannelEnum.STREAM, false, true,0, 0);
        } else {
            account.content = new AccountContent("", ChannelEnum.POST, false, false,0, 0);
        }

        account.moderation = new Moderation();

    	return account;
    }
}

/*
 * Turns an Account into a JSON string wrapped under a top-level "data" key and rebuilds an Account
 * from that shape. Scalar fields are written directly, while enums, dates and the nested
 * authentication, content and moderation objects go through their own converters, whose string
 * output is reparsed into JSONObjects before nesting. toAccount reads the same key names inside
 * "data", tolerating only a missing moderation, sex code or bullying-help flag. Any null-pointer
 * or JSON failure in either direction yields null.
 */
package clash.charles.hgh.database.converters;

import android.util.Log;

import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.accounts.AccountAuthentication;
import clash.charles.hgh.database.entities.accounts.AccountContent;
import clash.charles.hgh.database.entities.moderation.Moderation;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'Account'
 */
public class AccountConverter {

    /**
     * A null account or any null nested part fails inside the try, so the caller gets null rather
     * than a partial JSON string.
     */
    public String fromAccount(Account account) {
        try {
            JSONObject accountObject = new JSONObject();
            JSONObject mainObject = new JSONObject();

            accountObject.put("id", account.id);
            accountObject.put("account_id", account.accountId);
            accountObject.put("social_media_name", new SocialMediaConverter().fromSocialMedia(account.socialMedia));
            accountObject.put("user_name", account.userName);
            accountObject.put("display_name", account.displayName);
            accountObject.put("sex_code", new ProfileTypeEnumConverter().fromProfileTypeEnum(account.profileTypeEnum));
            accountObject.put("birth_date", new DateConverter().fromDate(account.birthDate));
            accountObject.put("profile_picture_url", account.profilePictureUrl);
            accountObject.put("follower_tally", account.followerTally);
            accountObject.put("deleted_comments_tally", account.deletedCommentsTally);
            accountObject.put("analysis_date", new DateConverter().fromDate(account.analysisDate));
            accountObject.put("selection_date", new DateConverter().fromDate(account.selectionDate));
            // Debug logs under the tag "ANALYSISDATETEST" format both dates a second time; they
            // leave the output unchanged.
            Log.d("ANALYSISDATETEST", "from date to json analysis date : " + new DateConverter().fromDate(account.analysisDate));
            Log.d("ANALYSISDATETEST", "from date to json selection date : " + new DateConverter().fromDate(account.selectionDate));
            accountObject.put("is_social_media_credentials_valid", account.isSocialMediaCredentialsValid);
            accountObject.put("display_bullying_help_chat", account.displayBullyingHelpChat);

            // A null string from a nested converter makes the JSONObject constructor fail, and the
            // catch below then turns the whole account into null.
            JSONObject authenticationObject = new JSONObject(
                    new AuthenticationConverter().fromAuthentication(account.authentication));
            JSONObject contentObject = new JSONObject(new AccountContentConverter().fromContent(account.content));
            accountObject.put("authentication", authenticationObject);
            accountObject.put("contents", contentObject);

            JSONObject moderationObject = new JSONObject(new ModerationConverter().fromModeration(account.moderation));
            accountObject.put("moderation", moderationObject);

            // wrap the account under "data"
            mainObject.put("data", accountObject);
            return mainObject.toString();
        } catch (NullPointerException | JSONException e) {
            // Unlike toAccount, failures here are not printed.
            return null;
        }
    }

    public Account toAccount(String accountString) {
        try {
            JSONObject json = new JSONObject(accountString);
            // Unwraps the "data" object written by fromAccount; input without it throws
            // JSONException and the method returns null.
            json = json.getJSONObject("data");
            String id = json.getString("id");
            String accountId = json.getString("account_id");
            SocialMediaEnum socialMediaEnum = new SocialMediaConverter().toSocialMedia(json.getString("social_media_name"));
            String userName = json.getString("user_name");
            String displayName = json.getString("display_name");
            String profilePictureUrl = json.getString("profile_picture_url");
            Integer followerTally = json.getInt("follower_tally");
            Integer deletedCommentTally = json.getInt("deleted_comments_tally");
            boolean credentialsValid = json.getBoolean("is_social_media_credentials_valid");
            boolean displayBullyingHelpChat = false;
            // The bullying-help flag defaults to false when the key is absent or JSON null, so
            // payloads without it still parse.
            if (json.has("display_bullying_help_chat") && !json.isNull("display_bullying_help_chat"))
                displayBullyingHelpChat = json.getBoolean("display_bullying_help_chat");
            ProfileTypeEnum profileTypeEnum = null;
            // A missing or non-integer sex_code is tolerated: this inner catch leaves the profile
            // type null instead of failing the whole account.
            try {
                profileTypeEnum = new ProfileTypeEnumConverter().toProfileTypeEnum(json.getInt("sex_code"));
            } catch (JSONException e) {
            }

            // All three dates are required as strings; a missing key aborts with null, and the
            // accepted text format is whatever DateConverter parses.
            Date birthDate = new DateConverter().toDate(json.getString("birth_date"));
            Date analysisDate = new DateConverter().toDate(json.getString("analysis_date"));
            Date selectionDate = new DateConverter().toDate(json.getString("selection_date"));
            Log.d("ANALYSISDATETEST", "from json to date analysis date : " +  json.getString("analysis_date"));
            Log.d("ANALYSISDATETEST", "from json to date selection date : " +  json.getString("selection_date"));

            // Authentication and contents must exist as objects, but their converters return null
            // on bad content instead of throwing, so the Account can still be built with null
            // parts.
            AccountAuthentication accountAuthentication = new AuthenticationConverter().toAuthentication(json.getJSONObject("authentication").toString());

            AccountContent accountContent = new AccountContentConverter().toAccountContent(json.getJSONObject("contents").toString());

            // Moderation starts as a fresh Moderation and is replaced by the converter's result
            // only when the key is present.
            Moderation finalModeration = new Moderation();
            if (json.has("moderation")){
                finalModeration = new ModerationConverter().toModeration(json.getJSONObject("moderation").toString());
            }

            return new Account(id, accountId, socialMediaEnum, userName, displayName, profileTypeEnum, birthDate,
                    profilePictureUrl, followerTally, deletedCommentTally, analysisDate, selectionDate, credentialsValid, displayBullyingHelpChat,
                    accountAuthentication, accountContent, finalModeration);
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}

/*
 * Holds one social media account's profile, counters, dates and flags, plus nested authentication,
 * content and moderation objects. The full constructor fills defaults for a missing profile type
 * and birth date. Helper methods derive a display name, test the platform, validate the account
 * and decide whether the owner counts as twelve or younger.
 */
package clash.charles.hgh.database.entities.accounts;

import android.util.Log;

import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.converters.DateConverter;
import clash.charles.hgh.database.entities.moderation.Moderation;

import java.util.Date;

public class Account {

    public String id;

    public String accountId;

    public SocialMediaEnum socialMedia;

    public String userName;

    public String displayName;

    public ProfileTypeEnum profileTypeEnum;

    public Date birthDate;

    public String profilePictureUrl;

    public Integer followerTally;

    public Integer deletedCommentsTally;

    public Date analysisDate;

    public Date selectionDate;

    public Boolean isSocialMediaCredentialsValid;

    public Boolean displayBullyingHelpChat = false;

    public AccountAuthentication authentication;

    public AccountContent content;

    public Moderation moderation;

    public Account(){}

    public Account(String id, String accountId, SocialMediaEnum socialMedia, String userName, String displayName,
                   ProfileTypeEnum profileTypeEnum, Date birthDate, String profilePictureUrl, Integer followerTally,
                   Integer deletedCommentsTally, Date analysisDate, Date selectionDate, boolean isSocialMediaCredentialsValid,
                   boolean displayBullyingHelpChat, AccountAuthentication authentication, AccountContent content, Moderation moderation){
        this.id = id;
        this.accountId = accountId;
        this.socialMedia = socialMedia;
        this.userName = userName;
        this.displayName = displayName;
        // A null profile type is replaced with WOMAN.
        this.profileTypeEnum = profileTypeEnum!= null? profileTypeEnum: ProfileTypeEnum.WOMAN; //Default to Woman
        if(birthDate != null){
            this.birthDate = birthDate;
        } else {
            // Date.getYear counts years since 1900, so subtracting 18 gives the current date 18
            // years earlier as the default birth date.
            Date basicBirthDate = new Date();
            basicBirthDate.setYear(basicBirthDate.getYear() - 18); //Default to 18yrs old
            this.birthDate = basicBirthDate;
        }
        this.profilePictureUrl = profilePictureUrl;
        this.followerTally = followerTally;
        this.deletedCommentsTally = deletedCommentsTally;
        this.analysisDate = analysisDate;
        // Logs the analysis date, formatted by DateConverter, under a debug tag on every
        // construction.
        Log.d("ANALYSISDATETEST", " in acccount constructor, analysis date is " + new DateConverter().fromDate(analysisDate));
        this.selectionDate = selectionDate;
        // The primitive boolean parameters are boxed, so through this constructor both flags are
        // never null; the no-arg constructor leaves isSocialMediaCredentialsValid null and
        // displayBullyingHelpChat false.
        this.isSocialMediaCredentialsValid = isSocialMediaCredentialsValid;
        this.displayBullyingHelpChat = displayBullyingHelpChat;
        this.authentication = authentication;
        this.content = content;
        this.moderation = moderation;
    }

    /**
     * Logic to get the social media account name: the user name if set, otherwise the display name
     */
    public String getSocialAccountName(){
        // An empty string or the literal text "null" counts as no user name; for example, userName
        // "null" with displayName "Sam" returns "Sam".
        return userName!=null && !userName.equals("")&&!userName.equals("null")?userName:displayName;
    }

    public boolean isTwitterUser(){
        return socialMedia == SocialMediaEnum.TWITTER;
    }

    public boolean isYouTubeUser(){
        return socialMedia == SocialMediaEnum.YOUTUBE;
    }

    public boolean isTwitchUser(){ return socialMedia == SocialMediaEnum.TWITCH; }

    public boolean isInstagramUser(){
        return socialMedia == SocialMediaEnum.INSTAGRAM;
    }

    public boolean isValid() {
        // accountId must be non-null, non-empty and not the literal "null", and a social media
        // must be set.
        return accountId!=null && accountId.length() != 0 && !accountId.equals("null") && socialMedia != null;
    }

    public boolean isBelowTwelve() {
        // Only calendar years are compared, not month or day, so an owner born late in a year
        // counts a year older from the start of the year; GROUP profiles and a null birth date
        // always give false.
        return profileTypeEnum != ProfileTypeEnum.GROUP && birthDate != null &&
                new Date().getYear() - birthDate.getYear() <= 12;
    }
}

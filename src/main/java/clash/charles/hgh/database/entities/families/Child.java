/*
 * Data holder for a child's account on one social network, with a flag telling whether that
 * account is enabled.
 */
package clash.charles.hgh.database.entities.families;

import clash.charles.hgh.api.enums.SocialMediaEnum;

public class Child {

    /**
     * This is the only constructor, so every instance is built with all four values supplied.
     */
    public Child(int id, String accountId, SocialMediaEnum socialMedia, boolean isEnabled) {
        this.id = id;
        this.accountId = accountId;
        this.socialMedia = socialMedia;
        this.isEnabled = isEnabled;
    }

    public int id;

    public String accountId;

    public SocialMediaEnum socialMedia;

    public boolean isEnabled;
}

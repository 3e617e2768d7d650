/*
 * Stores a social network as its enum name with the first character upper-cased, and reads it back
 * whatever its case.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.enums.SocialMediaEnum;

public class SocialMediaConverter {

    public String fromSocialMedia(SocialMediaEnum socialMedia) {
        // Only the first character changes, so a name "aBc" becomes "ABc"; reading lowercases the
        // whole string before the lookup.
        return socialMedia.name().substring(0, 1).toUpperCase() + socialMedia.name().substring(1);
    }

    public SocialMediaEnum toSocialMedia(String socialMedia) {
        return SocialMediaEnum.fromLowerCaseName(socialMedia.toLowerCase());
    }

}

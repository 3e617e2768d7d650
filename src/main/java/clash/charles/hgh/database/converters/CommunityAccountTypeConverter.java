/*
 * Maps an account type to its string value for storage and back, delegating both directions to the
 * enum's own lookup.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.fans.CommunityAccountType;

public class CommunityAccountTypeConverter {

    public String fromType(CommunityAccountType communityAccountType) {
        return communityAccountType.getValue();
    }

    public CommunityAccountType toType(String accountType) {
        return CommunityAccountType.fromValue(accountType);
    }

}

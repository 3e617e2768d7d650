package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.enums.ProfileTypeEnum;

public class ProfileTypeEnumConverter {

    /**
     * -1 marks a null profile type in storage.
     */
    public int fromProfileTypeEnum(ProfileTypeEnum profileType) {
        return profileType == null ? -1 : profileType.getValue();
    }

    public ProfileTypeEnum toProfileTypeEnum(int profileType) {
        // Reverses the -1 sentinel; 9 is GROUP as the API keeps it; other values go to fromValue unchanged.
        return profileType == -1 ? null : profileType == 9 ? ProfileTypeEnum.GROUP : ProfileTypeEnum.fromValue(profileType);
    }

}

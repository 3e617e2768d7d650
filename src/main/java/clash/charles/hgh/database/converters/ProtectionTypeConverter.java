/*
 * Stores a protection type as a boolean that is true only for INDIVIDUAL.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.ProtectionTypeEnum;

public class ProtectionTypeConverter {

    public boolean fromProtectionType(ProtectionTypeEnum protectionType) {
        // Null or any other type stores false and reads back as GLOBAL.
        return protectionType == ProtectionTypeEnum.INDIVIDUAL;
    }

    public ProtectionTypeEnum toProtectionType(boolean isIndividual) {
        return isIndividual ? ProtectionTypeEnum.INDIVIDUAL : ProtectionTypeEnum.GLOBAL;
    }

}

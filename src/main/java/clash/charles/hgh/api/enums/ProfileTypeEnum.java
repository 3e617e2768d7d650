/*
 * Links each profile type to its backend integer and display string resource. A map built at class
 * load resolves integers back to constants.
 */
package clash.charles.hgh.api.enums;

import clash.charles.hgh.R;

import java.util.HashMap;

public enum ProfileTypeEnum {
        MAN(1, R.string.profileType_male),
        WOMAN(2, R.string.profileType_female),
        GROUP(3, R.string.profileType_organisation),
        /**
         * OTHER carries 0 but is declared last, so values() order differs from numeric order and
         * ordinal() cannot stand in for getValue().
         */
        OTHER(0, R.string.profileType_other);

        static private HashMap<Integer, ProfileTypeEnum> map = new HashMap<Integer, ProfileTypeEnum>();

        private int value;
        private int stringId;

        static {
            for (ProfileTypeEnum profileType : ProfileTypeEnum.values()) {
                    map.put(profileType.value, profileType);
            }
        }

        ProfileTypeEnum(int value, int stringId) {
            this.value = value;
            this.stringId = stringId;
        }

        /**
         * Returns null for any integer other than 0 to 3.
         */
        static public ProfileTypeEnum fromValue(int value) {
            return map.get(value);
        }

        public int getValue() {
            return this.value;
        }

        public int getStringId() {
            return this.stringId;
        }
}

/*
 * Encodes the moderation mode as an integer for the backend and rebuilds it from either that
 * integer or two settings flags.
 */
package clash.charles.hgh.api.enums;

public enum ModerationIntelligenceEnum {
        SMART(0),
        CUSTOM(1),
        NONE(2);

        private int value;

        ModerationIntelligenceEnum(int value) {
                this.value = value;
        }

        /**
         * The switch restates the constructor values, so changing a constant's number means
         * changing its case too.
         */
        static public ModerationIntelligenceEnum fromValue(int value) {
                switch (value) {
                case 0: return SMART;
                case 1: return CUSTOM;
                case 2: return NONE;
                default: return null;
                }
        }

        /**
         * Disabled wins over smart: (false, true) gives NONE, (true, true) gives SMART, (true,
         * false) gives CUSTOM.
         */
        static public ModerationIntelligenceEnum getValueFromEnabledAndSmart(boolean enabled, boolean smart) {
                if (!enabled) return NONE;
                if (smart) return SMART;
                return CUSTOM;
        }

        public int getValue() {
                return this.value;
        }
}

/*
 * Maps comment classifications between three keys: the backend integer id, an English
 * denomination, and the localized label shown in the UI. Lookup tables are filled once when the
 * class loads, and every lookup is a map get. A class-load step reads the localized labels through
 * MainApplication's context, so that context must exist before this enum is first used.
 */
package clash.charles.hgh.api.enums;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;

import java.util.HashMap;

public enum ClassificationEnum {
        INSULT(0, R.string.classification_insult, "Insult", "insult"),
        THREAT(1, R.string.classification_threat, "Threat", "threat"),
        TROLL(2, R.string.classification_troll, "Troll", "troll"),
        MOCKERY(3, R.string.classification_mockery, "Mockery", "mockery"),
        RACISM(4, R.string.classification_racism, "Racism", "racism"),
        HATRED(5, R.string.classification_hatred, "Hate", "hatred"),
        HOMOPHOBIA(6, R.string.classification_homophobia, "Homophobia", "homophobia"),
        SEXUAL_HARASSMENT(7, R.string.classification_sexualHarassment, "Sexual Harassment", "sexualHarassment"),
        MORAL_HARASSMENT(8, R.string.classification_moralHarassment, "Moral Harassment", "moralHarassment"),
        MISOGYNY(9, R.string.classification_misogyny, "Misogyny", "misogyny"),
        SUPPORTIVE(10, R.string.classification_supportive, "Supportive", "supportive"),
        NEUTRAL(11, R.string.classification_neutral, "Neutral", "neutral"),
        ADS(12, R.string.classification_ads, "Ads", "ads"),
        USELESS(13, R.string.classification_useless, "Useless", "useless"),
        LINK(14, R.string.classification_link, "Link", "link"),
        SCAM(15, R.string.classification_scam, "Scam", "scam"),
        SPAM(16, R.string.classification_spam, "Spam", "spam");

        /**
         * These maps must be declared above the static block: their initializers run in textual
         * order after the constants are built, so moving them below would make the loop write into
         * null fields.
         */
        static private HashMap<String, ClassificationEnum> mapFrontDenomination = new HashMap<>();
        static private HashMap<String, ClassificationEnum> mapDenomination = new HashMap<>();
        static private HashMap<Integer, ClassificationEnum> mapId = new HashMap<>();

        private int stringId;
        private int id;
        private String denomination;
        private String resourcesDenomination;

        static {
                for (ClassificationEnum classificationEnum : ClassificationEnum.values()) {
                        // The key is the label in the current locale. If the locale changes later,
                        // lookups by the new label miss, and two constants whose labels translate
                        // alike would overwrite each other here.
                        mapFrontDenomination.put(MainApplication.getContext().getString(classificationEnum.stringId), classificationEnum);
                        mapDenomination.put(classificationEnum.denomination, classificationEnum);
                        mapId.put(classificationEnum.id, classificationEnum);
                }
        }

        /**
         * Arguments arrive as id then resource id, matching the order the constants above pass
         * them.
         */
        ClassificationEnum(int id, int stringId, String denomination, String resourcesDenomination) {
                this.id = id;
                this.stringId = stringId;
                this.denomination = denomination;
                this.resourcesDenomination = resourcesDenomination;
        }

        /**
         * Returns null for any id outside 0 to 16; for example, 12 gives ADS.
         */
        static public ClassificationEnum fromBackendValue(int id) {
                return mapId.get(id);
        }

        /**
         * Matches the English denomination exactly and case-sensitively, so "Hate" gives HATRED
         * but "hatred" gives null.
         */
        static public ClassificationEnum fromDenomination(String denomination) {
                return mapDenomination.get(denomination);
        }

        /**
         * Expects the text the user saw, as built from stringId in the current locale; unknown
         * text yields null.
         */
        static public ClassificationEnum fromFrontDenomination(String frontDenomination) {
                return mapFrontDenomination.get(frontDenomination);
        }

        /**
         * Builds a fresh array on each call holding the ten constants with ids 0 to 9 in id order;
         * SUPPORTIVE through SPAM are left out.
         */
        static public ClassificationEnum[] getSliderValues() {
                return new ClassificationEnum[]{INSULT, THREAT, TROLL, MOCKERY, RACISM, HATRED, HOMOPHOBIA, SEXUAL_HARASSMENT,
                        MORAL_HARASSMENT, MISOGYNY};
        }

        public int getId() {
                return this.id;
        }

        public int getStringId() {
                return this.stringId;
        }

        public String getDenomination() {
                return this.denomination;
        }

        /**
         * This lower-camel name has no lookup map, so no method here maps it back to a constant.
         */
        public String getResourcesDenomination() { return this.resourcesDenomination; }
}

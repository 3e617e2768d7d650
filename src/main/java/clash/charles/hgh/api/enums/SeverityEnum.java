/*
 * Describes comment severity levels 0 to 4, each with a label resource, a filter label resource
 * and a color. Four maps built at class load resolve a level from its integer, its constant name,
 * its label or its filter label. Building the label maps reads strings through MainApplication's
 * context, so the context must exist before first use.
 */
package clash.charles.hgh.api.enums;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;

import java.util.HashMap;

public enum SeverityEnum {
        /**
         * NONE uses the same resource for both labels, so it is found by either label lookup with
         * the same text.
         */
        NONE(0, R.string.severity_none, R.string.severity_none, R.color.none_severity),
        LOW(1, R.string.severity_low, R.string.comments_filter_severity_low, R.color.low_severity),
        MEDIUM(2, R.string.severity_medium, R.string.comments_filter_severity_medium, R.color.medium_severity),
        HIGH(3, R.string.severity_high, R.string.comments_filter_severity_high, R.color.high_severity),
        /**
         * Although named VERY_HIGH, this level shows the critical strings and color.
         */
        VERY_HIGH(4, R.string.severity_critical, R.string.comments_filter_severity_critical, R.color.critical_severity);

        static private HashMap<Integer, SeverityEnum> map = new HashMap<>();
        /**
         * Keyed by name(), so "VERY_HIGH" works but "Critical" does not.
         */
        static private HashMap<String, SeverityEnum> mapStr = new HashMap<>();
        static private HashMap<String, SeverityEnum> mapFilterStr = new HashMap<>();
        static private HashMap<String, SeverityEnum> mapDenomination = new HashMap<>();

        private int value;
        private int stringId;
        private int filterStringId;
        private int colorId;

        static {
                for (SeverityEnum severityEnum : SeverityEnum.values()) {
                        map.put(severityEnum.value, severityEnum);
                        mapStr.put(severityEnum.name(), severityEnum);
                        // Labels are resolved in the locale active at class load, so a later
                        // language change leaves these two maps on the old text.
                        mapFilterStr.put(MainApplication.getContext().getString(severityEnum.filterStringId), severityEnum);
                        mapDenomination.put(MainApplication.getContext().getString(severityEnum.stringId), severityEnum);
                }
        }

        SeverityEnum(int value, int stringId, int filterStringId, int colorId) {
                this.value = value;
                this.stringId = stringId;
                this.filterStringId = filterStringId;
                this.colorId = colorId;
        }

        static public SeverityEnum fromValue(int value) {
                return map.get(value);
        }
        /**
         * Case-sensitive on the constant name: "HIGH" gives HIGH, "high" gives null.
         */
        static public SeverityEnum fromValueStr(String value) {
                return mapStr.get(value);
        }
        /**
         * Takes the plain severity label, while the method below takes the comments filter label;
         * the two differ for every level but NONE.
         */
        static public SeverityEnum fromFrontDenomination(String label) {
                return mapDenomination.get(label);
        }
        static public SeverityEnum fromFilterFrontDenomination(String label) {
                return mapFilterStr.get(label);
        }

        public int getValue() {
                return this.value;
        }
        public int getStringId() {
                return this.stringId;
        }
        public int getColorId() {
                return this.colorId;
        }
        public int getFilterStringId() {
                return this.filterStringId;
        }
}

/*
 * Holds sort keys as strings; its only constant, FOLLOWER_TALLY, carries "-follower_tally".
 */
package clash.charles.hgh.api.enums;

public enum SortDataEnum {
        FOLLOWER_TALLY("-follower_tally");

        private String value;

        SortDataEnum(String value) {
                this.value = value;
        }

        public String getValue() {
                return this.value;
        }
}

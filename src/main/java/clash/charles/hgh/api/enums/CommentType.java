/*
 * Pairs each comment kind with a recycler view element id and a display value, and keeps two maps
 * so either key finds its constant. Lookups return null on an unknown key.
 */
package clash.charles.hgh.api.enums;

import java.util.HashMap;

public enum CommentType {
        NEUTRAL(0, "Neutral"),
        SUPPORTIVE(1, "Supportive"),
        DELETED(2, "Deleted");

        static private HashMap<String, CommentType> map = new HashMap<>();
        static private HashMap<Integer, CommentType> intMap = new HashMap<>();

        /**
         * Ids run 0 to 2 in declaration order, so they match ordinal() as long as the constants
         * keep this order.
         */
        private int recyclerViewElementId;
        private String value;

        static {
                for (CommentType commentType : CommentType.values()) {
                        map.put(commentType.value, commentType);
                        intMap.put(commentType.recyclerViewElementId, commentType);
                }
        }

        CommentType(int recyclerViewElementId, String value) {
                this.recyclerViewElementId = recyclerViewElementId;
                this.value = value;
        }

        /**
         * Case-sensitive: "Deleted" gives DELETED, "deleted" gives null.
         */
        static public CommentType fromValue(String value) {
                return map.get(value);
        }

        /**
         * Any id other than 0, 1 or 2 gives null, so callers must handle a missing view type.
         */
        static public CommentType fromRecyclerViewElementId(int id) {
                return intMap.get(id);
        }

        public String getValue() {
                return this.value;
        }

        public int getRecyclerViewElementId() {
                return this.recyclerViewElementId;
        }
}

/*
 * Enumerates two community account kinds, each tied to a display label, and maps a label back to
 * its constant.
 */
package clash.charles.hgh.database.entities.fans;

import java.util.HashMap;

public enum CommunityAccountType {
    FAN("Fans"),
    HATER("Haters");

    private String value;
    /**
     * Filled once by the static block below, keying each constant by its label.
     */
    private static HashMap<String, CommunityAccountType> map = new HashMap<String, CommunityAccountType>();

    CommunityAccountType(String value) {
        this.value = value;
    }

    static {
        for (CommunityAccountType elt: CommunityAccountType.values()) {
            map.put(elt.getValue(), elt);
        }
    }

    /**
     * Exact, case-sensitive lookup; any string other than the two labels, including null, yields
     * null.
     */
    public static CommunityAccountType fromValue (String value) {
        return map.get(value);
    }

    public String getValue() {
        return value;
    }
}

/*
 * Maps a cell type string to TOGGLE or INPUT, matching only the exact lowercase name, such as
 * "toggle"; any other string gives null.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel;

public enum CellTypeEnum {
    TOGGLE,
    INPUT;

    public static CellTypeEnum fromString(String s) {
        if(s.equals(TOGGLE.name().toLowerCase())) {
            return TOGGLE;
        } else if(s.equals(INPUT.name().toLowerCase())) {
            return INPUT;
        } else {
            return null;
        }
    }
}

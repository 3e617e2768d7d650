/*
 * Holds a family id, child id and token; id starts at 0 and the constructor does not set it.
 */
package clash.charles.hgh.database.entities.families;

public class FamilyGlobalData {

    public FamilyGlobalData(int familyId, int childId, String token) {
        this.familyId = familyId;
        this.childId = childId;
        this.token = token;
    }

    public int id = 0;

    public int familyId;

    public int childId;

    public String token;
}

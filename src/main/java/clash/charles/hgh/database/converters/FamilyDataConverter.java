/*
 * Stores the family id, child id and token as a three-key JSON object and reads it back.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.families.FamilyGlobalData;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDataConverter {

    public String fromFamilyData(FamilyGlobalData data) {
        String str = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("family_id", data.familyId);
            obj.put("child_id", data.childId);
            obj.put("token", data.token);
            // str is set only after all three puts succeed, so a failure returns null instead of a
            // partial object.
            str = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    public FamilyGlobalData toFamilyData(String familyData) {
        FamilyGlobalData data = null;
        try {
            // All three keys are required; a missing or wrongly typed one leaves data null.
            JSONObject obj = new JSONObject(familyData);
            int familyId = obj.getInt("family_id");
            int childId = obj.getInt("child_id");
            String token = obj.getString("token");
            data = new FamilyGlobalData(familyId, childId, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}

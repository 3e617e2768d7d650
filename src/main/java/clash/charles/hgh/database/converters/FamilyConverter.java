/*
 * Converts a family to JSON in a storage layout and a backend layout, which differ in the key for
 * the child and in the parent converter methods they call. The nested parents and child are
 * serialized by their own converters and embedded as values. Reading accepts only the storage
 * layout.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.families.Child;
import clash.charles.hgh.database.entities.families.Family;
import clash.charles.hgh.database.entities.families.Parent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyConverter {

    public Family toFamily(String families) {
        Family family = null;
        try {
            // Every key is required; a missing or malformed one skips the rest and returns null.
            JSONObject obj = new JSONObject(families);
            int id = obj.getInt("id");
            int partnerId = obj.getInt("partner_id");
            String token = obj.getString("token");
            ArrayList<Parent> parents = new ParentsListConverter().toParentsList(obj.getString("parents"));
            // Reads "child_account", the key that fromFamily writes; the backend layout's "child"
            // key is not read here.
            Child child = new ChildConverter().toChild(obj.getString("child_account"));
            family = new Family(id, partnerId, token, parents, child);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return family;
    }

    public String fromFamily(Family family) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", family.id);
            obj.put("partner_id", family.partnerId);
            obj.put("token", family.token);
            obj.put("parents", new ParentsListConverter().fromArrayList(family.parents));
            obj.put("child_account", new ChildConverter().fromChild(family.child));
        } catch (JSONException e) {
            // A failed put is only logged, so the returned string can lack the later keys.
            e.printStackTrace();
        }
        return obj.toString();
    }

    public String fromFamilyForBackend(Family family) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", family.id);
            obj.put("partner_id", family.partnerId);
            obj.put("token", family.token);
            // In the backend layout the parents go through fromArrayListForBackend and the child
            // is stored under "child" instead of "child_account".
            obj.put("parents", new ParentsListConverter().fromArrayListForBackend(family.parents));
            obj.put("child", new ChildConverter().fromChildForBackend(family.child));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}

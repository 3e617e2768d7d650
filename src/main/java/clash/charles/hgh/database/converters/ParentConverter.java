/*
 * Converts a parent to and from a four-field JSON object. Its two write layouts differ only in the
 * id key: "parent_id" for storage and "id" for the backend.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.families.Parent;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentConverter {

    public String fromParent(Parent parent) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("parent_id", parent.id);
            obj.put("last_name", parent.lastName);
            obj.put("first_name", parent.firstName);
            obj.put("alert", parent.alert);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public Parent toParent(String parent) {
        Parent parent_ = null;
        try {
            JSONObject obj = new JSONObject(parent);
            // Accepts either layout: "id" wins when it is present, and otherwise "parent_id" is
            // required.
            int id = obj.has("id") ? obj.getInt("id") : obj.getInt("parent_id");
            String last_name = obj.getString("last_name");
            String first_name = obj.getString("first_name");
            // The other three keys are required; a missing one returns null.
            boolean alert = obj.getBoolean("alert");
            parent_ = new Parent(id, last_name, first_name, alert);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent_;
    }

    public String fromParentForBackend(Parent parent) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", parent.id);
            obj.put("last_name", parent.lastName);
            obj.put("first_name", parent.firstName);
            obj.put("alert", parent.alert);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


}

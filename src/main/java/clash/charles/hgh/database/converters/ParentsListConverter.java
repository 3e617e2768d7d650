/*
 * Turns lists of Parent into JSON array text and back, with ParentConverter converting each
 * element. The two writers differ only in which ParentConverter form they use for each parent.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.families.Parent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert a list of 'Parent' to a json array string OR a json array string to a list
 */
public class ParentsListConverter {

    public String fromArrayList(ArrayList<Parent> parents) {
        JSONArray jsonArray = new JSONArray();
        try {
            // The catch covers only JSONException, so a null list throws NullPointerException
            // here.
            for (Parent parent : parents) {
                // Each parent's text is parsed back into an object, so the array holds nested
                // objects, not quoted strings; a JSONException stops the loop and returns the
                // parents done so far.
                jsonArray.put(new JSONObject(new ParentConverter().fromParent(parent)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public String fromArrayListForBackend(ArrayList<Parent> parents) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Parent parent : parents) {
                // Same layout as fromArrayList, using the backend form of each parent.
                jsonArray.put(new JSONObject(new ParentConverter().fromParentForBackend(parent)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public ArrayList<Parent> toParentsList(String parents) {
        ArrayList<Parent> list = new ArrayList<>();
        try {
            // Malformed text gives an empty list, and a bad entry ends the loop with the entries
            // read so far.
            JSONArray jsonArray = new JSONArray(parents);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new ParentConverter().toParent(jsonArray.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

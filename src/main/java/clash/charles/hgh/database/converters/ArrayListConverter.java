package clash.charles.hgh.database.converters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** Converter to convert a list of strings to a json array string OR a json array string to a list
 */
public class ArrayListConverter {

    public String fromArrayList(ArrayList<String> list) {
        // null stays null; an empty list becomes "[]".
        return list == null ? null : new JSONArray(list).toString();
    }

    public ArrayList<String> toArrayList(String value) {
        ArrayList<String> list = new ArrayList<>();
        // null and malformed text both give a list, empty or holding the items read before the
        // error.
        if (value == null) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

package clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A settings section built from JSON: a title and its rows. Java serialization only succeeds if
 * ItemStructure is Serializable too.
 */
public class SectionStructureModel implements Serializable {

    // MARK: - Properties

    private String title;
    private ArrayList<ItemStructure> items;

    /**
     * "title" is a string resource name and may be absent or empty; each entry of "items" becomes
     * one row. The list is created first, so a malformed entry stops parsing with the rows read so
     * far.
     */
    public SectionStructureModel(JSONObject json) {
        this.items = new ArrayList<>();

        try {
            this.title = json.has("title") ? json.getString("title") : "";

            // Without "items" this throws; the section keeps its title and has no rows.
            JSONArray itemsJSONArray = json.getJSONArray("items");
            for(int i = 0; i < itemsJSONArray.length(); i++) {
                this.items.add(new ItemStructure(itemsJSONArray.getJSONObject(i)));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<ItemStructure> getItems() {
        return items;
    }
}

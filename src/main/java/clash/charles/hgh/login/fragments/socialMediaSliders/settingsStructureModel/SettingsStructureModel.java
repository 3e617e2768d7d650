/*
 * Builds the whole settings layout from JSON: required "main" and "misc" arrays of sections, plus
 * optional slider presets and examples. Examples arrive as a Base64 string that decodes to a JSON
 * array. Each element of that array is paired with the separate localized-strings object to
 * produce an ExampleModel.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStructureModel {

    // MARK: - Properties

    private List<SectionStructureModel> main;
    private List<SectionStructureModel> misc;
    private SliderModel sliders;
    private ArrayList<ExampleModel> examples;

    public SettingsStructureModel(JSONObject settingsStructureJSON, JSONObject examplesJSON) {
        // The lists are created before parsing, so their getters never return null even if parsing
        // throws; sliders has no such default.
        this.main = new ArrayList<>();
        this.misc = new ArrayList<>();
        this.examples = new ArrayList<>();

        try {
            JSONArray mainJSONArray = settingsStructureJSON.getJSONArray("main");
            for(int i = 0; i < mainJSONArray.length(); i++) {
                this.main.add(new SectionStructureModel(mainJSONArray.getJSONObject(i)));
            }

            JSONArray miscJSONArray = settingsStructureJSON.getJSONArray("misc");
            for(int i = 0; i < miscJSONArray.length(); i++) {
                this.misc.add(new SectionStructureModel(miscJSONArray.getJSONObject(i)));
            }

            // Sliders and examples are read only together; if either key is absent, sliders stays
            // null and examples stays empty.
            if(settingsStructureJSON.has("sliders") && settingsStructureJSON.has("examples")) {
                JSONObject slidersJSON = settingsStructureJSON.getJSONObject("sliders");
                this.sliders = new SliderModel(slidersJSON);

                String base64 = settingsStructureJSON.getString("examples");
                // Malformed Base64 makes decode throw IllegalArgumentException, which the
                // JSONException catch below does not handle.
                String examplesContent = new String(android.util.Base64.decode(base64, Base64.NO_WRAP));

                JSONArray examplesJSONArray = new JSONArray(examplesContent);
                for(int i = 0; i < examplesJSONArray.length(); i++) {
                    this.examples.add(new ExampleModel(examplesJSONArray.getJSONObject(i), examplesJSON));
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public List<SectionStructureModel> getMain() {
        return main;
    }

    public List<SectionStructureModel> getMisc() {
        return misc;
    }

    public SliderModel getSliders() {
        return sliders;
    }

    public ArrayList<ExampleModel> getExamples() {
        return examples;
    }
}

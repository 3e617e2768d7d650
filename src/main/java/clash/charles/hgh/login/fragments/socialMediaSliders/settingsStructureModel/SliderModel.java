/*
 * Holds three lists of slider presets, one each for male, female and organisation profiles, parsed
 * from JSON arrays of the same names. It also picks the list that matches a profile type. The JSON
 * key for organisations is spelled "organisation".
 */
package clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel;

import clash.charles.hgh.api.enums.ProfileTypeEnum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderModel {

    // MARK: - Properties

    private ArrayList<SettingModel> maleSliderSettings;
    private ArrayList<SettingModel> femaleSliderSettings;
    private ArrayList<SettingModel> organizationSliderSettings;

    public SliderModel(JSONObject json) {
        this.maleSliderSettings = new ArrayList<>();
        this.femaleSliderSettings = new ArrayList<>();
        this.organizationSliderSettings = new ArrayList<>();

        try {
            // The arrays are read in the order male, female, organisation; a missing or malformed
            // one stops parsing, leaving its list and those after it empty.
            JSONArray maleJSONArray = json.getJSONArray("male");
            for(int i = 0; i < maleJSONArray.length(); i++) {
                this.maleSliderSettings.add(new SettingModel(maleJSONArray.getJSONObject(i)));
            }

            JSONArray femaleJSONArray = json.getJSONArray("female");
            for(int i = 0; i < femaleJSONArray.length(); i++) {
                this.femaleSliderSettings.add(new SettingModel(femaleJSONArray.getJSONObject(i)));
            }

            JSONArray organisationJSONArray = json.getJSONArray("organisation");
            for(int i = 0; i < organisationJSONArray.length(); i++) {
                this.organizationSliderSettings.add(new SettingModel(organisationJSONArray.getJSONObject(i)));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<SettingModel> getMaleSliderSettings() {
        return maleSliderSettings;
    }

    public ArrayList<SettingModel> getFemaleSliderSettings() {
        return femaleSliderSettings;
    }

    public ArrayList<SettingModel> getOrganizationSliderSettings() {
        return organizationSliderSettings;
    }

    /**
     * Returns the stored list itself, not a copy. Null and every profile type other than MAN and
     * GROUP fall through to the female list; for example, null yields femaleSliderSettings.
     */
    public ArrayList<SettingModel> getSliderSettingsFromProfileType(ProfileTypeEnum profileType) {
        if(profileType == null) {
            return femaleSliderSettings;
        }

        switch(profileType) {
            case MAN:
                return maleSliderSettings;
            case GROUP:
                return organizationSliderSettings;
        }

        // Reached for enum constants without a case above, since the switch has no default branch.
        return femaleSliderSettings;
    }
}

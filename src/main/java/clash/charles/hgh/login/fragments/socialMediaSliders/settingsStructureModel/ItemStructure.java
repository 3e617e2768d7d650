/*
 * Reads one settings row from a JSON object; each absent key falls back to a default, and the
 * result is Serializable.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel;

import clash.charles.hgh.api.enums.OptionEnum;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemStructure implements Serializable {

    // MARK: - Properties

    private String title;
    private String subtitle;
    private String help;
    private CellTypeEnum cellType;
    private OptionEnum option;
    private boolean defaultEnabled;
    private int defaultValue;

    public ItemStructure(JSONObject json) {
        try {
            this.title = json.has("title") ? json.getString("title") : "";
            this.subtitle = json.has("subtitle") ? json.getString("subtitle") : "";
            this.help = json.has("help") ? json.getString("help") : "";
            // An absent "type" and an unrecognised one both yield null, because
            // CellTypeEnum.fromString returns null for anything but "toggle" or "input".
            this.cellType = json.has("type") ? CellTypeEnum.fromString(json.getString("type")) : null;
            this.option = OptionEnum.fromCamelCaseValue(json.has("option") ? json.getString("option") : "");
            // An absent "defaultEnabled" gives false; the && keeps getBoolean from running on a
            // missing key.
            this.defaultEnabled = json.has("defaultEnabled") && json.getBoolean("defaultEnabled");
            this.defaultValue = json.has("defaultValue") ? json.getInt("defaultValue") : 0;
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHelp() {
        return help;
    }

    public CellTypeEnum getCellType() {
        return cellType;
    }

    public OptionEnum getOption() {
        return option;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public int getDefaultValue() {
        return defaultValue;
    }
}

/*
 * Builds one example entry from a slider object and a separate object of localized strings. The
 * slider supplies a key for the text plus its classification, severity and protection type.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.SeverityEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class ExampleModel {

    // MARK: - Properties

    private String text;
    private ClassificationEnum classification;
    private SeverityEnum severity;
    private ProtectionTypeEnum protectionType;

    public ExampleModel(JSONObject sliderJSON, JSONObject examplesJSON) {
        try {
            // Two-step lookup: the slider's "localizedKey" value names the key to read in
            // examplesJSON. If any JSONException occurs, every field after the failing one stays
            // null.
            this.text = examplesJSON.getString(sliderJSON.getString("localizedKey"));
            this.classification = ClassificationEnum.fromDenomination(sliderJSON.getString("classification"));
            this.severity = SeverityEnum.fromValue(sliderJSON.getInt("severity"));
            this.protectionType = ProtectionTypeEnum.fromValue(sliderJSON.getString("protectionType"));
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public String getText() {
        return text;
    }

    public ClassificationEnum getClassification() {
        return classification;
    }

    public SeverityEnum getSeverity() {
        return severity;
    }

    public ProtectionTypeEnum getProtectionType() {
        return protectionType;
    }
}

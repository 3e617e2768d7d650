/*
 * Parses one slider setting: classification, severity and protection type are required keys, while
 * minor severity is optional.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.SeverityEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingModel {

    // MARK: - Properties

    private ClassificationEnum classification;
    private SeverityEnum severity;
    private SeverityEnum minorSeverity;
    private ProtectionTypeEnum protectionType;

    public SettingModel(JSONObject json) {
        try {
            this.classification = ClassificationEnum.fromDenomination(json.getString("classification"));
            this.severity = SeverityEnum.fromValue(json.getInt("severity"));
            // An absent "minorSeverity" becomes SeverityEnum.NONE instead of null, so callers can
            // compare it without a null check when parsing succeeded.
            this.minorSeverity = json.has("minorSeverity") ? SeverityEnum.fromValue(json.getInt("minorSeverity")) : SeverityEnum.NONE;
            this.protectionType = ProtectionTypeEnum.fromValue(json.getString("protectionType"));
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public ClassificationEnum getClassification() {
        return classification;
    }

    public SeverityEnum getSeverity() {
        return severity;
    }

    public SeverityEnum getMinorSeverity() {
        return minorSeverity; // minorSeverity might be SeverityEnum.NONE
    }

    public ProtectionTypeEnum getProtectionType() {
        return protectionType;
    }
}

/*
 * Stores a severity either as its enum constant name or as its integer value, and each form has a
 * matching reader.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.enums.SeverityEnum;

public class SeverityConverter {

    public String fromSeverityStr(SeverityEnum severityEnum) {
        // A null severity throws here, and the string form round-trips only if fromValueStr
        // accepts the constant name.
        return severityEnum.name();
    }

    public SeverityEnum toSeverityStr(String severityStr) {
        return SeverityEnum.fromValueStr(severityStr);
    }

    public int fromSeverity(SeverityEnum severityEnum) {
        return severityEnum.getValue();
    }

    public SeverityEnum toSeverity(int severity) {
        return SeverityEnum.fromValue(severity);
    }

}

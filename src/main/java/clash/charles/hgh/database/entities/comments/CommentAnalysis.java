/*
 * Holds the analysis attached to a comment: which protection type it concerns and how severe it
 * is.
 */
package clash.charles.hgh.database.entities.comments;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.enums.SeverityEnum;

public class CommentAnalysis {

    public CommentAnalysis() {}

    /**
     * Leaves analysisId null; only the protection type and severity are set here.
     */
    public CommentAnalysis(ProtectionTypeEnum
                                   dedicatedTo, SeverityEnum severity) {
        this.dedicatedTo = dedicatedTo;
        this.severity = severity;
    }

    public String analysisId;

    public ProtectionTypeEnum dedicatedTo;

    public SeverityEnum severity;
}

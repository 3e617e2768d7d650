/*
 * One moderation rule combining a classification, severity, protection type and channel; ruleId is
 * set by neither constructor and stays 0 unless assigned.
 */
package clash.charles.hgh.database.entities.moderation;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.SeverityEnum;

public class Rule {

    public Rule() {
    }

    /**
     * Copies the four values as given; nothing checks them for null or consistency with each
     * other.
     */
    public Rule(ClassificationEnum classification, SeverityEnum severity, ProtectionTypeEnum protectionType, ChannelEnum channel) {
        this.classification = classification;
        this.severity = severity;
        this.protectionType = protectionType;
        this.channel = channel;
    }

    public int ruleId;

    public ClassificationEnum classification;

    public SeverityEnum severity;

    public ProtectionTypeEnum protectionType;

    public ChannelEnum channel;
}

/*
 * Converts a list of moderation rules to a JSON array and back. Each rule is an object of type
 * "rule" whose attributes hold the classification, the numeric severity, a selfish flag and a
 * backend channel name. Writing skips a bad rule and keeps the rest, while reading is
 * all-or-nothing.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.database.entities.moderation.Rule;
import clash.charles.hgh.receiver.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleListConverter {

    public String fromRuleList(List<Rule> rules) {
        // A null list gives null, and an empty list gives "[]".
        if (rules == null) {
            return null;
        }
        JSONArray rulesArray = new JSONArray();
        // The try sits inside the loop, so a rule with a null field or a failed put is logged,
        // sent as a breadcrumb if the exception has a message, and left out. For example, three
        // rules where the second lacks a severity give an array of two.
        for (Rule rule : rules) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", "rule");
                JSONObject attributes = new JSONObject();
                attributes.put("classification", rule.classification.getDenomination());
                attributes.put("severity", rule.severity.getValue());
                // selfish is true only for INDIVIDUAL, which matches the boolean form in
                // ProtectionTypeConverter.
                attributes.put("selfish", rule.protectionType == ProtectionTypeEnum.INDIVIDUAL);
                attributes.put("channel", rule.channel.getBackendDenomination());
                object.put("attributes", attributes);
                rulesArray.put(object);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                String message = e.getMessage();
                if (message != null) {
                    FirebaseMessaging.logBreadCrumb(message);
                }
            }
        }
        return rulesArray.toString();
    }

    public List<Rule> toRuleList(String rules) {
        if (rules == null) {
            return null;
        }
        try {
            List<Rule> rules_ = new ArrayList<>();
            // A malformed element or a missing attribute discards the whole list and returns null,
            // so callers must handle null rather than a partial list.
            JSONArray object = new JSONArray(rules);
            for (int i = 0; i < object.length(); i++) {
                JSONObject ruleObj = object.getJSONObject(i);
                JSONObject attributes = ruleObj.getJSONObject("attributes");
                ClassificationEnum classification = ClassificationEnum.fromDenomination(attributes.getString("classification"));
                SeverityEnum severityEnum = SeverityEnum.fromValue(attributes.getInt("severity"));
                ProtectionTypeEnum protectionTypeEnum = attributes.getBoolean("selfish") ? ProtectionTypeEnum.INDIVIDUAL : ProtectionTypeEnum.GLOBAL;
                ChannelEnum channel = ChannelEnum.fromValue(attributes.getString("channel"));
                Rule rule = new Rule(classification, severityEnum, protectionTypeEnum, channel);
                rules_.add(rule);
            }
            return rules_;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

}

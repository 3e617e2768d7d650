/*
 * Serializes moderation settings into a nested JSON document and back. The smart and enabled flags
 * sit under data.attributes, and the rule and behavior lists sit under
 * data.relationships.rules.data and data.relationships.behaviors.data. RuleListConverter and
 * BehaviorListConverter handle the lists, and JSON text is passed to and from them in both
 * directions.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.moderation.Behavior;
import clash.charles.hgh.database.entities.moderation.Moderation;
import clash.charles.hgh.database.entities.moderation.Rule;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModerationConverter {

    public String fromModeration(Moderation moderation) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            JSONObject attributes = new JSONObject();
            attributes.put("smart", moderation.smart);
            attributes.put("enabled", moderation.enabled);
            // The rule converter returns JSON text, which is parsed back into an array so that it
            // nests as an array and not as a quoted string.
            JSONArray rules = new JSONArray(new RuleListConverter().fromRuleList(moderation.rules));
            JSONArray behaviors = new JSONArray(new BehaviorListConverter().fromBehaviorList(moderation.behaviors));
            JSONObject relationships = new JSONObject();
            relationships.put("rules", new JSONObject().put("data", rules));
            relationships.put("behaviors", new JSONObject().put("data", behaviors));
            JSONObject data = new JSONObject();
            data.put("type", "moderation");
            data.put("attributes", attributes);
            data.put("relationships", relationships);
            object.put("data", data);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
        return object.toString();
    }

    public Moderation toModeration(String moderation) {
        Moderation moderation1 = null;
        try {
            JSONObject object = new JSONObject(moderation);
            JSONArray rulesData = object.getJSONObject("data").getJSONObject("relationships").getJSONObject("rules").getJSONArray("data");
            // The array is turned back into text because RuleListConverter takes a string; if that
            // converter returns null for a bad rule, rules is null in the result.
            List<Rule> rules = new RuleListConverter().toRuleList(rulesData.toString());
            JSONArray behaviorsData = object.getJSONObject("data").getJSONObject("relationships").getJSONObject("behaviors").getJSONArray("data");
            List<Behavior> behaviors = new BehaviorListConverter().toBehaviorList(behaviorsData.toString());
            // Both flags are required; a missing one throws and leaves the result null even if the
            // lists parsed.
            Boolean smart = object.getJSONObject("data").getJSONObject("attributes").getBoolean("smart");
            Boolean enabled = object.getJSONObject("data").getJSONObject("attributes").getBoolean("enabled");
            moderation1 = new Moderation(smart, enabled, rules, behaviors);
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }
        return moderation1;
    }

}

/*
 * Converts a moderation setting between a JSON:API document string and an object that holds two
 * flags plus lists of rules and behaviors. fromString reads the top-level attributes with
 * org.json, then deserializes each entry of the rules and behaviors relationship arrays as its own
 * single-resource document through a jasminb ResourceConverter. toString goes the other way: it
 * serializes each rule and behavior separately, then the object itself, and splices the collected
 * arrays into the outer document's relationships. Each call builds its own converter, so the calls
 * share no state.
 */
package clash.charles.hgh.legacyModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.DeserializationFeature;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("moderation")
public class SocialMediaModeration {
    /**
     * Always "0": the constructor sets it, and toString writes "0" into the output no matter what
     * this field holds.
     */
    @Id
    private String id;
    @JsonProperty("smart")
    private boolean smart;
    @JsonProperty("enabled")
    private boolean enabled;
    @Relationship("rules")
    private List<SocialMediaModerationRule> rules;
    @Relationship("behaviors")
    private List<SocialMediaModerationBehavior> behaviors;

    /**
     * Failure handling: if the input is not JSON, or lacks data.relationships.rules or behaviors,
     * the JSONException is caught and the result keeps the constructor defaults, because the
     * setters run only after both loops finish.
     */
    public static SocialMediaModeration fromString(String p_content) {
        ResourceConverter resourceConverter = new ResourceConverter(SocialMediaModeration.class, SocialMediaModerationRule.class, SocialMediaModerationBehavior.class);
        // Turned off so that resources with no id can still be read.
        resourceConverter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);
        SocialMediaModeration moderationResource = new SocialMediaModeration();
        try {
            JSONObject jsonResponse = new JSONObject(p_content);
            jsonResponse.put("id", "0");
            boolean smart = false;
            boolean enable = false;
            try {
                // A missing attribute counts as true, so attributes {"enabled": false} give
                // smart=true and enabled=false. If data or attributes is missing, the catch leaves
                // smart at false and sets enabled to false.
                smart = jsonResponse.getJSONObject("data").getJSONObject("attributes").has("smart")
                        ? jsonResponse.getJSONObject("data").getJSONObject("attributes").getBoolean("smart")
                        : true;
                enable = jsonResponse.getJSONObject("data").getJSONObject("attributes").has("enabled")
                        ? jsonResponse.getJSONObject("data").getJSONObject("attributes").getBoolean("enabled")
                        : true;
            } catch(Exception e) {
                enable = false;
            }

            List<SocialMediaModerationRule> rules = new ArrayList<>();
            List<SocialMediaModerationBehavior> behaviors = new ArrayList<>();
            JSONArray jsonRules = jsonResponse.getJSONObject("data")
                    .getJSONObject("relationships")
                    .getJSONObject("rules")
                    .getJSONArray("data");

            // Each array entry is wrapped as {"data": entry, "id": "0"} so that readDocument sees
            // a standalone document, and get() unwraps the resource. An empty array yields an
            // empty list.
            for (int i = 0; i < jsonRules.length(); i++) {
                JSONObject entityDocument = new JSONObject();
                entityDocument.put("data", jsonRules.get(i));
                entityDocument.put("id", "0");
                SocialMediaModerationRule moderationRule = resourceConverter.readDocument(entityDocument.toString().getBytes(StandardCharsets.UTF_8), SocialMediaModerationRule.class).get();
                rules.add(moderationRule);
            }

            JSONArray jsonBehaviors = jsonResponse.getJSONObject("data")
                    .getJSONObject("relationships")
                    .getJSONObject("behaviors")
                    .getJSONArray("data");

            for (int i = 0; i < jsonBehaviors.length(); i++) {
                JSONObject entityDocument = new JSONObject();
                entityDocument.put("data", jsonBehaviors.get(i));
                entityDocument.put("id", "0");
                SocialMediaModerationBehavior moderationBehavior = resourceConverter.readDocument(entityDocument.toString().getBytes(StandardCharsets.UTF_8), SocialMediaModerationBehavior.class).get();
                behaviors.add(moderationBehavior);
            }
            // These run only after every rule and behavior has parsed, so a failure partway
            // through never leaves a half-filled object.
            moderationResource.setSmart(smart);
            moderationResource.setEnabled(enable);
            moderationResource.setRules(rules);
            moderationResource.setBehaviors(behaviors);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return moderationResource;
    }


    /**
     * The defaults are id "0", both flags true and empty mutable lists. fromString returns these
     * when parsing fails.
     */
    public SocialMediaModeration() {
        id = "0";
        smart = true;
        enabled = true;
        rules = new ArrayList<>();
        behaviors = new ArrayList<>();
    }


    public boolean isSmart() {
        return smart;
    }

    public void setSmart(boolean p_smart) {
        smart = p_smart;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean p_bool) {
        enabled = p_bool;
    }

    public List<SocialMediaModerationRule> getRules() {
        return rules;
    }

    public void setRules(List<SocialMediaModerationRule> p_rules) {
        rules = p_rules;
    }
    /**
     * Appends to whatever list is current, which may be one passed in through setRules.
     */
    public void addRule(SocialMediaModerationRule p_rule) {
        rules.add(p_rule);
    }

    public List<SocialMediaModerationBehavior> getBehaviors() {
        return behaviors;
    }

    public void setBehaviors(List<SocialMediaModerationBehavior> p_behaviors) {
        behaviors = p_behaviors;
    }
    public void addBehavior(SocialMediaModerationBehavior p_behavior) {
        behaviors.add(p_behavior);
    }

    /**
     * Rebuilds the JSON:API document. On a serialization or JSON error it returns the marker text
     * "invalid object" or "invalid json" instead of JSON.
     */
    @Override
    public String toString() {
        ResourceConverter resourceConverter = new ResourceConverter(SocialMediaModeration.class, SocialMediaModerationRule.class, SocialMediaModerationBehavior.class);
        resourceConverter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);
        try {
            JSONObject jsonObjectRules = new JSONObject();
            JSONArray arrayRules = new JSONArray();
            // This array sets the output order of rules, together with channels below.
            String[] classifications = new String[] {
                    "Ads",
                    "Hate",
                    "Homophobia",
                    "Insult",
                    "Link",
                    "Mockery",
                    "Moral Harassment",
                    "Racism",
                    "Scam",
                    "Spam",
                    "Sexual Harassment",
                    "Threat",
                    "Troll",
                    "Useless"
            };
            String[] channels = new String[] {
                    "Stream",
                    "Post"
            };
            // Rules are serialized in a fixed classification/channel order
            for(int i = 0; i < classifications.length; i++) {
                for(int j = 0; j < channels.length; j++) {
                    for(SocialMediaModerationRule rule: rules) {
                        // A rule is written once for its classification/channel pair, and rules in
                        // the same pair keep their list order. For example, "Spam"/"Post" rules
                        // follow "Spam"/"Stream" ones and come before "Sexual Harassment". A rule
                        // whose pair is not listed here is left out.
                        if(rule.getClassification().equals(classifications[i]) && rule.getChannel().equals(channels[j])) {
                            byte[] objBytes = resourceConverter.writeDocument(new JSONAPIDocument<>(rule));
                            JSONObject jsonRules = new JSONObject(new String(objBytes, StandardCharsets.UTF_8));
                            // Only the "data" member of each single-resource document is kept, so
                            // other top-level members are dropped.
                            arrayRules.put((JSONObject) jsonRules.get("data"));
                        }
                    }
                }
            }

            jsonObjectRules.put("data", arrayRules);

            JSONObject jsonObjectBehaviors = new JSONObject();
            JSONArray arrayBehaviors = new JSONArray();
            // Unlike rules, behaviors are written in list order with no filtering.
            for(SocialMediaModerationBehavior behavior: behaviors) {
                byte[] objBytes = resourceConverter.writeDocument(new JSONAPIDocument<>(behavior));
                JSONObject jsonBehaviors = new JSONObject(new String(objBytes, StandardCharsets.UTF_8));
                arrayBehaviors.put((JSONObject) jsonBehaviors.get("data"));
            }
            jsonObjectBehaviors.put("data", arrayBehaviors);

            // The object's own serialized relationships are replaced on the next lines. If the
            // output has no relationships object, getJSONObject throws and the method returns
            // "invalid json".
            byte[] objBytes = resourceConverter.writeDocument(new JSONAPIDocument<>(this));
            JSONObject jsonObject = new JSONObject(new String(objBytes, StandardCharsets.UTF_8));

            jsonObject.getJSONObject("data").getJSONObject("relationships").put("rules", jsonObjectRules);
            jsonObject.getJSONObject("data").getJSONObject("relationships").put("behaviors", jsonObjectBehaviors);
            // Forces the id to "0" in the output, matching what fromString and the constructor
            // use.
            jsonObject.getJSONObject("data").put("id", "0");
            return jsonObject.toString();
        } catch (DocumentSerializationException e) {
            e.printStackTrace();
            return "invalid object";
        } catch (JSONException e) {
            e.printStackTrace();
            return "invalid json";
        }
    }
}

/*
 * A JSON:API resource of type "rule" that ties a classification string to an integer severity, a
 * per-user flag and a channel. Jackson builds it only through the annotated constructor and
 * ignores unknown keys. There are no setters, so the values read from JSON stay fixed for the
 * object's lifetime. toString writes it out as a JSON:API document in the same way the behavior
 * resource does.
 */
package clash.charles.hgh.legacyModel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.DeserializationFeature;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;

import java.nio.charset.StandardCharsets;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("rule")
public class SocialMediaModerationRule {

    @Id
    private String id = "0";

    @JsonProperty("classification")
    private String classification;

    @JsonProperty("severity")
    private int severity;

    /**
     * The JSON key "selfish" fills this field; the constructor parameter isSelfish and the getter
     * getSelfish both use that key's name.
     */
    @JsonProperty("selfish")
    private boolean isModerationIndividual;

    @JsonProperty("channel")
    private String channel;

    /**
     * A missing "severity" or "selfish" key leaves 0 or false, while a missing "classification" or
     * "channel" key leaves null.
     */
    @JsonCreator
    public SocialMediaModerationRule(@JsonProperty("classification") String classification,
                                     @JsonProperty("severity") int severity,
                                     @JsonProperty("selfish") boolean isSelfish,
                                     @JsonProperty("channel") String channel
    ) {
        this.classification = classification;
        this.severity = severity;
        this.isModerationIndividual = isSelfish;
        this.channel = channel;
    }

    public String getClassification() {
        return classification;
    }

    public int getSeverity() {
        return severity;
    }

    public boolean getSelfish() {
        return isModerationIndividual;
    }

    public String getChannel() {
        return this.channel;
    }


    @Override
    public String toString() {
        ResourceConverter resourceConverter = new ResourceConverter(SocialMediaModeration.class, SocialMediaModerationRule.class, SocialMediaModerationBehavior.class);
        resourceConverter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);
        try {
            // On a serialization failure the stack trace is printed and the literal "invalid
            // object" is returned, so toString never throws for this case.
            byte[] bytesArray = resourceConverter.writeDocument(new JSONAPIDocument(this));
            return new String(bytesArray, StandardCharsets.UTF_8);
        } catch (DocumentSerializationException e) {
            e.printStackTrace();
            return "invalid object";
        }
    }
}

/*
 * Stores a CommentAnalysis as JSON with a "dedicated_to" flag and a severity name, and rebuilds it
 * from that form. Only JSONException is caught, so a null analysis throws NullPointerException out
 * of fromCommentAnalysis.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.database.entities.comments.CommentAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'CommentAnalysis' to json object OR from json object to 'CommentAnalysis'
 */
public class CommentAnalysisConverter {

    public String fromCommentAnalysis(CommentAnalysis analysis) {
        JSONObject analysisObject = new JSONObject();
        try {
            // Null and INDIVIDUAL both become "USER" and every other protection type becomes
            // "GROUP"; on reading, only the USER check is passed on, so the other types collapse
            // into one.
            analysisObject.put("dedicated_to", analysis.dedicatedTo == null || analysis.dedicatedTo == ProtectionTypeEnum.INDIVIDUAL ? "USER" : "GROUP");
            // A null severity is stored as the text "null", not as JSON null, so the reader gets
            // that string back and SeverityConverter decides its mapping.
            analysisObject.put("severity", analysis.severity == null ? "null" : analysis.severity.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return analysisObject.toString();
    }

    public CommentAnalysis toCommentAnalysis(String analysisString) {
        try {
            JSONObject json = new JSONObject(analysisString);
            ProtectionTypeEnum protectionType = new ProtectionTypeConverter().toProtectionType(json.getString("dedicated_to").equals("USER"));
            SeverityEnum severity = new SeverityConverter().toSeverityStr(json.getString("severity"));
            return new CommentAnalysis(protectionType, severity);
        } catch (JSONException e) {
            // JSON failures give an empty CommentAnalysis rather than null, so callers always
            // receive an object for malformed JSON.
            e.printStackTrace();
            return new CommentAnalysis();
        }
    }
}

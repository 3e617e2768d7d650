/*
 * Converts a Child to JSON for local storage or for the backend, and parses either form back. The
 * two writers differ only in the id key, "child_id" locally and "id" for the backend, and toChild
 * accepts both. The writers catch only JSONException and still return the partly filled object's
 * text, so they never return null.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.families.Child;

import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'Child' from child to json object OR from json object to a 'Child'
 */
public class ChildConverter {

    /**
     * A null child is not caught here, so its NullPointerException reaches the caller.
     */
    public String fromChild(Child child) {
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("child_id", child.id);
            mainObject.put("account_id", child.accountId);
            mainObject.put("social_media_name", new SocialMediaConverter().fromSocialMedia(child.socialMedia));
            mainObject.put("is_enabled", child.isEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObject.toString();
    }

    public Child toChild(String childStr) {
        try {
            JSONObject mainObject = new JSONObject(childStr);
            int id;
            // Prefers "id" when present, otherwise "child_id"; if neither exists, getInt throws
            // and the method returns null.
            if (mainObject.has("id")) {
                id = mainObject.getInt("id");
            } else {
                id = mainObject.getInt("child_id");
            }
            String account_id = mainObject.getString("account_id");
            SocialMediaEnum socialMedia = new SocialMediaConverter().toSocialMedia(mainObject.getString("social_media_name"));
            boolean isEnabled = mainObject.getBoolean("is_enabled");
            return new Child(id, account_id, socialMedia, isEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // spécial back
    public String fromChildForBackend(Child child) {
        // Same fields as fromChild, but the id goes under "id", the key the backend form uses.
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("id", child.id);
            mainObject.put("account_id", child.accountId);
            mainObject.put("social_media_name", new SocialMediaConverter().fromSocialMedia(child.socialMedia));
            mainObject.put("is_enabled", child.isEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}

/*
 * Converts an Author to a two-field JSON string and back, returning null on any JSON or
 * null-pointer failure.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.comments.Author;

import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'Author'
 */
public class AuthorConverter {

    /**
     * A null field is left out of the JSON because put drops null values, so toAuthor will then
     * reject that string.
     */
    public String fromAuthor(Author author) {
        try {
            JSONObject authorObject = new JSONObject();
            authorObject.put("profile_picture_url", author.profilePictureUrl);
            authorObject.put("display_name", author.displayName);
            return authorObject.toString();
        } catch (NullPointerException | JSONException e) {
            return null;
        }
    }

    /**
     * Both keys are required; a missing one makes the whole author null.
     */
    public Author toAuthor(String authorString) {
        try {
            JSONObject json = new JSONObject(authorString);
            String profilePictureUrl = json.getString("profile_picture_url");
            String displayName = json.getString("display_name");
            return new Author(profilePictureUrl, displayName);
        } catch (NullPointerException | JSONException e) {
            return null;
        }
    }
}

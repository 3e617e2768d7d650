/*
 * Converts a CommentContent to JSON and back, using an empty string as the marker for content that
 * could not be written: fromContent returns "" on failure and toContent returns null for "". The
 * reader accepts both its own key names and the prefixed "content_type" and
 * "content_creation_date" keys.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.database.entities.comments.CommentContent;

import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'CommentContent'
 */
public class CommentContentConverter {

    public String fromContent(CommentContent content) {
        JSONObject contentObject = new JSONObject();
        try {
            // A null title is written as "" so the key is kept, because put would drop a null
            // value; it therefore reads back as "" rather than null.
            contentObject.put("title", content.title == null ? "" : content.title);
            contentObject.put("type", new ChannelEnumConverter().fromChannelEnum(content.type));
            contentObject.put("creation_date", new DateConverter().fromDate(content.creationDate));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }

        return contentObject.toString();
    }

    public CommentContent toContent(String contentString) {
        // A null argument is not handled here: equals throws NullPointerException before the try.
        if (contentString.equals(""))
            return null;
        try {
            JSONObject json = new JSONObject(contentString);
            CommentContent content = new CommentContent();
            // isNull is also true for an absent key, so a missing title gives null rather than an
            // exception.
            content.title = json.isNull("title") ? null : json.getString("title");
            // Prefixed keys take precedence over the plain ones; when neither form exists,
            // getString throws and the result is null.
            if(json.has("content_type")){
                content.type = ChannelEnum.fromValue(json.getString("content_type"));
            }
            else{
                content.type = ChannelEnum.fromValue(json.getString("type"));
            }
            if(json.has("content_creation_date")){
                content.creationDate = new DateConverter().toDate(json.getString("content_creation_date"));
            }
            else {
                content.creationDate = new DateConverter().toDate(json.getString("creation_date"));
            }
            return content;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}

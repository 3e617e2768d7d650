/*
 * Serializes an AccountContent to a flat JSON string and parses it back, delegating the channel
 * field to ChannelEnumConverter in both directions. Both methods catch JSON and null-pointer
 * failures, print the stack trace and return null, so callers must expect a null result.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.database.entities.accounts.AccountContent;

import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'AccountContent'
 */
public class AccountContentConverter {

    /**
     * A null content or null channel throws NullPointerException inside the try and yields null; a
     * null contentId is simply left out, since put drops null values.
     */
    public String fromContent(AccountContent content) {
        try {
            JSONObject contentObject = new JSONObject();
            contentObject.put("id", content.contentId);
            contentObject.put("channel", new ChannelEnumConverter().fromChannelEnum(content.channel));
            contentObject.put("is_stream_protected", content.streaming);
            contentObject.put("display_stream_layout", content.displayStreamLayout);
            contentObject.put("stream_deleted_comments_tally", content.streamDeletedCommentsTally);
            contentObject.put("stream_tally", content.streamTally);
            return contentObject.toString();
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The channel, both flags and both tallies are required, so a missing key makes the whole
     * content null.
     */
    public AccountContent toAccountContent(String contentString) {
        try {
            JSONObject json = new JSONObject(contentString);
            ChannelEnum channelEnum = new ChannelEnumConverter().toChannelEnum(json.getString("channel"));
            Boolean streaming = json.getBoolean("is_stream_protected");
            Boolean displayStreamLayout = json.getBoolean("display_stream_layout");
            Integer deletedCommentsTally = json.getInt("stream_deleted_comments_tally");
            Integer streamTally = json.getInt("stream_tally");
            String contentId = "";
            // The id may come under "content_id" or "id", with "content_id" winning when both
            // exist; if neither exists the id stays empty instead of failing.
            if (json.has("content_id") || json.has("id")) {
                if(json.has("content_id")){
                    contentId = json.getString("content_id");
                }
                else {
                    contentId = json.getString("id");
                }
            }
            return new AccountContent(contentId, channelEnum, streaming, displayStreamLayout, deletedCommentsTally, streamTally);
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Serializes a list of Behavior moderation settings to a JSON array whose elements look like
 * {"type":"behavior","attributes":{...}}, and parses such an array back in the same order. When
 * reading, only the channel is mandatory; each boolean flag defaults to false and both buffers
 * default to 0 when their key is missing or JSON null. A failure anywhere returns null for the
 * whole list, not an empty list.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.database.entities.moderation.Behavior;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'Behavior' from a list to json object or json object to a list
 */
public class BehaviorListConverter {

    /**
     * A null list, or a behavior whose channel is null, throws NullPointerException, which is
     * caught so the result is null; an empty list gives "[]".
     */
    public String fromBehaviorList(List<Behavior> behaviorList) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Behavior behavior : behaviorList) {
                JSONObject behaviorObject = new JSONObject();
                // The "type" tag is written for every element but toBehaviorList never checks it.
                behaviorObject.put("type", "behavior");

                JSONObject attributeObject = new JSONObject();
                attributeObject.put("channel", behavior.channel.getBackendDenomination());
                attributeObject.put("hide_comment", behavior.hideComment);
                attributeObject.put("delete_comment", behavior.deleteComment);
                attributeObject.put("mute_author", behavior.muteAuthor);
                attributeObject.put("buffer_mute", behavior.bufferMute);
                attributeObject.put("block_author", behavior.blockAuthor);
                attributeObject.put("buffer_block", behavior.bufferBlock);
                attributeObject.put("double_check", behavior.doubleCheck);
                attributeObject.put("live_hook_authorized", behavior.liveHookAuthorized);

                behaviorObject.put("attributes", attributeObject);
                jsonArray.put(behaviorObject);
            }
            return jsonArray.toString();
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Each element must hold an "attributes" object with a "channel" string; one bad element makes
     * the whole result null, while "[]" gives an empty list.
     */
    public List<Behavior> toBehaviorList(String behaviorListString) {
        try {
            List<Behavior> behaviorList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(behaviorListString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                json = json.getJSONObject("attributes");
                ChannelEnum channelEnum = ChannelEnum.fromValue(json.getString("channel"));

                // Each optional field uses the same has-and-not-null check, e.g. attributes
                // {"channel":..., "mute_author":null} give muteAuthor false and bufferMute 0.
                Boolean hideComment = false;
                if(json.has("hide_comment") && !json.isNull("hide_comment"))
                    hideComment = json.getBoolean("hide_comment");

                Boolean deleteComment = false;
                if(json.has("delete_comment") && !json.isNull("delete_comment"))
                    deleteComment = json.getBoolean("delete_comment");

                Boolean muteAuthor = false;
                if(json.has("mute_author") && !json.isNull("mute_author"))
                    muteAuthor = json.getBoolean("mute_author");

                Integer bufferMute = 0;
                if(json.has("buffer_mute") && !json.isNull("buffer_mute"))
                    bufferMute = json.getInt("buffer_mute");

                Boolean blockAuthor = false;
                if(json.has("block_author") && !json.isNull("block_author"))
                    blockAuthor = json.getBoolean("block_author");

                Integer bufferBlock = 0;
                if(json.has("buffer_block") && !json.isNull("buffer_block"))
                    bufferBlock = json.getInt("buffer_block");

                Boolean doubleCheck = false;
                if(json.has("double_check") && !json.isNull("double_check"))
                    doubleCheck = json.getBoolean("double_check");

                Boolean liveHookAuthorized = false;
                if(json.has("live_hook_authorized") && !json.isNull("live_hook_authorized"))
                    liveHookAuthorized = json.getBoolean("live_hook_authorized");

                // A Behavior is added only after all of its fields are read, so a throw midway
                // leaves no half-built entry, though the partly filled list is then dropped.
                behaviorList.add(new Behavior(channelEnum, hideComment, deleteComment, muteAuthor, bufferMute,
                        blockAuthor, bufferBlock, doubleCheck, liveHookAuthorized));
            }
            return behaviorList;
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Serializes a community account to a flat JSON string and back, with one snake_case key per
 * field. Both directions print the stack trace and return null instead of throwing when input is
 * missing or malformed. A stored value round-trips only while the reader's keys match the
 * writer's.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.fans.CommunityAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAccountConverter {

    public String fromAccount(CommunityAccount communityAccount) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", communityAccount.id);
            json.put("profile_picture_url", communityAccount.profilePictureUrl);
            json.put("display_name", communityAccount.displayName);
            json.put("supportive_comments_tally", communityAccount.supportiveCommentsTally);
            json.put("hate_comments_tally", communityAccount.hateCommentsTally);
            json.put("neutral_comments_tally", communityAccount.neutralCommentsTally);
            json.put("pollution_comments_tally", communityAccount.pollutionCommentsTally);
            json.put("is_user_following_author", communityAccount.isUserFollowingAuthor);
            json.put("rank", communityAccount.rank);
        } catch (NullPointerException | JSONException exception) {
            exception.printStackTrace();
            return null;
        }
        return json == null ? null : json.toString();
    }

    public CommunityAccount toAccount(String account) {
        CommunityAccount account_ = null;
        try {
            JSONObject object = new JSONObject(account);
            String id = object.getString("id");
            String profile_picture_url = object.getString("profile_picture_url");
            String display_name = object.getString("display_name");
            int supportive_comments_tally = object.getInt("supportive_comments_tally");
            int pollution_comments_tally = object.getInt("pollution_comments_tally");
            int neutral_comments_tally = object.getInt("neutral_comments_tally");
            int hate_comments_tally = object.getInt("hate_comments_tally");
            // Only this key is optional: when it is absent it reads as false, while any other
            // missing key throws and leaves the result null.
            boolean is_user_following_author = object.has("is_user_following_author") && object.getBoolean("is_user_following_author");
            int rank = object.getInt("rank");
            // Arguments are positional: the tallies go supportive, hate, pollution, neutral, which
            // is not the order they are read above, so keep this order when changing the
            // constructor.
            account_ = new CommunityAccount(id, display_name, profile_picture_url, supportive_comments_tally,
                    hate_comments_tally, pollution_comments_tally, neutral_comments_tally, is_user_following_author, rank);
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }
        return account_;
    }

}

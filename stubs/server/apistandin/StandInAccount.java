/*
 * Part of the API stand-in (see ApiStandIn): one social-network account that the app has
 * connected, with the state the server keeps for it, and its JSON in the shapes that the app's
 * converters read (AccountConverter, CommentConverter, CommunityAccountConverter).
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class StandInAccount {

    /** Classifications of comments removed as pollution rather than as hate. */
    private static final List<String> POLLUTION = Arrays.asList("Ads", "Useless", "Link", "Scam", "Spam");

    final String socialMedia;
    final String accountId;
    final int userId;
    final String apiToken = UUID.randomUUID().toString();

    /** The account's data-file entry: profile, comments, fans and current live (all optional). */
    final JsonObject seed;
    final JsonArray comments;
    final Set<String> following = new LinkedHashSet<>();
    final Set<String> deviceTokens = new LinkedHashSet<>();

    /** As the data file gives it or the app PUT it; null: none yet, the default applies unless unmoderated. */
    JsonObject moderation;
    /** The data file gives the account no moderation ("moderation": null). */
    final boolean unmoderated;
    JsonElement sexCode;
    String birthDate;
    Instant analysisDate = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    boolean liveProtected;
    /** Whether the network takes the account's credentials: the data file may say not, until the next sign-in. */
    boolean credentialsValid;

    StandInAccount(String socialMedia, String accountId, int userId, JsonObject seed) {
        this.socialMedia = socialMedia;
        this.accountId = accountId;
        this.userId = userId;
        this.seed = seed == null ? new JsonObject() : seed.deepCopy();
        this.comments = array(this.seed, "comments");
        this.moderation = object(this.seed, "moderation");
        this.unmoderated = this.seed.has("moderation") && this.seed.get("moderation").isJsonNull();
        this.sexCode = this.seed.get("sex_code");
        this.birthDate = orElse(str(this.seed, "birth_date"), "");
        this.credentialsValid = !this.seed.has("is_social_media_credentials_valid") || bool(this.seed, "is_social_media_credentials_valid");
        for (JsonElement fan : array(this.seed, "fans")) {
            if (bool(fan.getAsJsonObject(), "is_user_following_author"))
                following.add(str(fan.getAsJsonObject(), "id"));
        }
    }

    /** The live the network reports as running now, or null. */
    JsonObject live() {
        JsonElement live = seed.get("live");
        return live != null && live.isJsonObject() ? live.getAsJsonObject() : null;
    }

    JsonObject comment(String id) {
        for (JsonElement comment : comments) {
            if (id.equals(str(comment.getAsJsonObject(), "id")))
                return comment.getAsJsonObject();
        }
        return null;
    }

    JsonObject fan(String id) {
        for (JsonElement fan : array(seed, "fans")) {
            if (id.equals(str(fan.getAsJsonObject(), "id")))
                return fan.getAsJsonObject();
        }
        return null;
    }

    /** Body of the account, as LoginCallback and the account reload read it. */
    JsonObject toJson() {
        JsonObject live = live();
        String liveId = live == null ? "" : str(live, "id");
        int streamTally = 0;
        int streamDeleted = 0;
        int deleted = 0;
        for (JsonElement element : comments) {
            JsonObject comment = element.getAsJsonObject();
            boolean isDeleted = "Deleted".equals(str(comment, "type"));
            if (isDeleted)
                deleted++;
            if (live != null && liveId.equals(str(object(comment, "content"), "id"))) {
                streamTally++;
                if (isDeleted)
                    streamDeleted++;
            }
        }
        boolean streams = socialMedia.equals("youtube") || socialMedia.equals("twitch");

        JsonObject authentication = new JsonObject();
        authentication.addProperty("id", userId);
        authentication.addProperty("user_id", userId);
        authentication.addProperty("api_token", apiToken);

        JsonObject contents = new JsonObject();
        contents.addProperty("id", liveId);
        contents.addProperty("channel", live != null || socialMedia.equals("twitch") ? "Stream" : "Post");
        contents.addProperty("is_stream_protected", liveProtected);
        contents.addProperty("display_stream_layout", streams);
        contents.addProperty("stream_deleted_comments_tally", streamDeleted);
        contents.addProperty("stream_tally", streamTally);

        JsonObject account = new JsonObject();
        account.addProperty("id", accountId);
        account.addProperty("account_id", accountId);
        account.addProperty("social_media_name", socialMedia);
        account.addProperty("user_name", orElse(str(seed, "user_name"), accountId));
        account.addProperty("display_name", orElse(str(seed, "display_name"), accountId));
        account.addProperty("profile_picture_url", orElse(str(seed, "profile_picture_url"),
                "https://img.example.com/avatars/" + socialMedia + ".png"));
        account.addProperty("follower_tally", seed.has("follower_tally") ? seed.get("follower_tally").getAsInt() : 0);
        account.addProperty("deleted_comments_tally", deleted);
        account.add("sex_code", sexCode == null ? new JsonPrimitive(-1) : sexCode);
        account.addProperty("birth_date", birthDate);
        account.addProperty("analysis_date", analysisDate.toString());
        account.addProperty("selection_date", "");
        account.addProperty("is_social_media_credentials_valid", credentialsValid);
        account.addProperty("display_bullying_help_chat", bool(seed, "display_bullying_help_chat"));
        account.add("authentication", authentication);
        account.add("contents", contents);
        if (moderation != null)
            account.add("moderation", moderation);
        return account;
    }

    /** Fans with their tallies counted from the comments they wrote, best supporters first. */
    List<JsonObject> rankedFans() {
        List<JsonObject> fans = new ArrayList<>();
        for (JsonElement element : array(seed, "fans")) {
            JsonObject fan = element.getAsJsonObject().deepCopy();
            String id = str(fan, "id");
            int supportive = 0, neutral = 0, hate = 0, pollution = 0;
            for (JsonElement c : comments) {
                JsonObject comment = c.getAsJsonObject();
                if (!id.equals(str(object(comment, "author"), "id")))
                    continue;
                String type = str(comment, "type");
                if ("Supportive".equals(type))
                    supportive++;
                else if ("Neutral".equals(type))
                    neutral++;
                else if (POLLUTION.contains(str(comment, "classification")))
                    pollution++;
                else
                    hate++;
            }
            fan.addProperty("supportive_comments_tally", supportive);
            fan.addProperty("neutral_comments_tally", neutral);
            fan.addProperty("hate_comments_tally", hate);
            fan.addProperty("pollution_comments_tally", pollution);
            fan.addProperty("is_user_following_author", following.contains(id));
            fans.add(fan);
        }
        fans.sort(Comparator.comparingInt((JsonObject f) -> -f.get("supportive_comments_tally").getAsInt()));
        for (int i = 0; i < fans.size(); i++)
            fans.get(i).addProperty("rank", i + 1);
        return fans;
    }

    /** Comments newest first, as the app expects (it takes the first one as the latest). */
    List<JsonObject> commentsNewestFirst() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement comment : comments)
            list.add(comment.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject c) -> instant(str(c, "publication_date"))).reversed());
        return list;
    }

    private static Instant instant(String date) {
        try {
            return OffsetDateTime.parse(date).toInstant();
        } catch (RuntimeException e) {
            return Instant.EPOCH;
        }
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean bool(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    static JsonObject object(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    static JsonArray array(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static String orElse(String value, String fallback) {
        return value == null ? fallback : value;
    }
}

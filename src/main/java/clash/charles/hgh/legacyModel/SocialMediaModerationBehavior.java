/*
 * A JSON:API resource of type "behavior" that holds, for one channel, the moderation actions to
 * apply (hide or delete a comment, mute or block its author), two further flags and two integer
 * buffers for mute and block. Jackson maps the snake_case JSON keys to the fields and ignores
 * unknown keys, and the annotated constructor builds instances when reading. Callers toggle and
 * read the six boolean flags through OptionEnum with setFromOption and retrieveFromOption, while
 * the two buffers have their own getters and setters. toString renders the whole object as a
 * JSON:API document rather than a debug string.
 */
package clash.charles.hgh.legacyModel;

import android.util.Log;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.OptionEnum;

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
@Type("behavior")
public class SocialMediaModerationBehavior {

    @Id
    private String id = "0";

    @JsonProperty("hide_comment")
    private boolean hideComment;
    @JsonProperty("delete_comment")
    private boolean deleteComment;
    @JsonProperty("mute_author")
    private boolean muteAuthor;
    @JsonProperty("block_author")
    private boolean blockAuthor;
    @JsonProperty("double_check")
    private boolean doubleCheck;
    @JsonProperty("live_hook_authorized")
    private boolean liveHookAuthorized;
    @JsonProperty("buffer_mute")
    private int bufferMute;
    @JsonProperty("buffer_block")
    private int bufferBlock;


    @JsonProperty("channel")
    private String channel;

    /**
     * Default behavior for a channel: all six flags on and both buffers set to 3.
     */
    public SocialMediaModerationBehavior(String channel) {
        this.hideComment = true;
        this.deleteComment = true;
        this.muteAuthor = true;
        this.blockAuthor = true;
        this.doubleCheck = true;
        this.liveHookAuthorized = true;
        this.bufferMute = 3;
        this.bufferBlock = 3;
        this.channel = channel;
    }

    /**
     * Creating moderation behavior from the comment and author actions only
     */
    public SocialMediaModerationBehavior(boolean hideComment, boolean deleteComment, boolean muteAuthor, boolean blockAuthor, ChannelEnum channelType) {
        // doubleCheck and liveHookAuthorized stay false and both buffers stay 0 here, unlike the
        // single-argument constructor that turns everything on.
        this.hideComment = hideComment;
        this.deleteComment = deleteComment;
        this.muteAuthor = muteAuthor;
        this.blockAuthor = blockAuthor;
        // The channel is stored as the enum's backend string, the same form the JSON "channel" key
        // carries; a null channelType throws a NullPointerException.
        this.channel =channelType.getBackendDenomination();
    }

    /**
     * Jackson builds instances through this constructor, matching each parameter to its JSON key;
     * a key that is absent leaves its primitive at the Java default (false or 0).
     */
    @JsonCreator
    public SocialMediaModerationBehavior(
            @JsonProperty("hide_comment") boolean hideComment,
            @JsonProperty("delete_comment") boolean deleteComment,
            @JsonProperty("mute_author") boolean muteAuthor,
            @JsonProperty("block_author") boolean blockAuthor,
            @JsonProperty("double_check") boolean doubleCheck,
            @JsonProperty("live_hook_authorized") boolean liveHookAuthorized,
            @JsonProperty("buffer_mute") int bufferMute,
            @JsonProperty("buffer_block") int bufferBlock,
            @JsonProperty("channel") String channel) {
        this.hideComment = hideComment;
        this.deleteComment = deleteComment;
        this.muteAuthor = muteAuthor;
        this.blockAuthor = blockAuthor;
        this.doubleCheck = doubleCheck;
        this.liveHookAuthorized = liveHookAuthorized;
        this.bufferBlock = bufferBlock;
        this.bufferMute = bufferMute;
        this.channel = channel;
    }

    public boolean isHideComment() {
        return hideComment;
    }

    public boolean isDeleteComment() {
        return deleteComment;
    }

    public boolean isMuteAuthor() {
        return muteAuthor;
    }

    public boolean isBlockAuthor() {
        return blockAuthor;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Only the six boolean options change a field; any other OptionEnum constant is logged as an
     * error and leaves the object as it was, and a null option throws a NullPointerException at
     * the switch.
     */
    public void setFromOption(OptionEnum option, boolean activated) {
        switch (option) {
            case HIDE_COMMENT:
                this.hideComment = activated;
                break;
            case DELETE_COMMENT:
                this.deleteComment = activated;
                break;
            case MUTE_AUTHOR:
                this.muteAuthor = activated;
                break;
            case BLOCK_AUTHOR:
                this.blockAuthor = activated;
                break;
            case DOUBLE_CHECK:
                this.doubleCheck=activated;
                break;
            case LIVE_HOOK_AUTHORIZED:
                this.liveHookAuthorized=activated;
                break;
            default:
                Log.e("BEHAVIOR","We are trying to set an invalid or not boolean behavior option : "+option.name());
                break;
        }
    }

    /**
     * Reads the same six flags that setFromOption writes; for any other constant it logs and
     * returns false, so a false result alone does not show whether the option is a known flag.
     */
    public boolean retrieveFromOption(OptionEnum option) {
        switch (option) {
            case HIDE_COMMENT:
                return hideComment;
            case DELETE_COMMENT:
                return deleteComment;
            case MUTE_AUTHOR:
                return muteAuthor;
            case BLOCK_AUTHOR:
                return blockAuthor;
            case DOUBLE_CHECK:
                return this.doubleCheck;
            case LIVE_HOOK_AUTHORIZED:
                return this.liveHookAuthorized;
        }
        Log.e("BEHAVIOR", "We are trying to set an unknown behavior option");
        return false;
    }

    @Override
    public String toString() {
        // A new converter is built on each call and registers the three model classes, so the type
        // annotations of related resources are known while writing.
        ResourceConverter resourceConverter = new ResourceConverter(SocialMediaModeration.class, SocialMediaModerationRule.class, SocialMediaModerationBehavior.class);
        resourceConverter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);
        try {
            // The object becomes the primary data of a new document, and the bytes are decoded as
            // UTF-8 to give the JSON text; if writing fails, the stack trace is printed and the
            // literal "invalid object" is returned instead of throwing.
            byte[] bytesArray = resourceConverter.writeDocument(new JSONAPIDocument(this));
            return new String(bytesArray, StandardCharsets.UTF_8);
        } catch (DocumentSerializationException e) {
            e.printStackTrace();
            return "invalid object";
        }
    }

    public int getBufferMute() {
        return bufferMute;
    }

    public void setBufferMute(int bufferMute) {
        this.bufferMute = bufferMute;
    }

    public int getBufferBlock() {
        return bufferBlock;
    }

    public void setBufferBlock(int bufferBlock) {
        this.bufferBlock = bufferBlock;
    }
}

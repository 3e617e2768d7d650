/*
 * Per-channel moderation behavior: which actions (hide, delete, mute, block, double check, live
 * hook) are switched on, plus buffer values for mute and block. Fields are nullable wrappers, so
 * unset means null. setFromOption writes one flag chosen by an OptionEnum, while
 * retrieveFromOption and the two buffer getters read values back with null treated as false or 0.
 */
package clash.charles.hgh.database.entities.moderation;

import android.util.Log;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.OptionEnum;

public class Behavior {

    public Behavior() {}

    /**
     * Sets only the channel; every flag and buffer stays null until assigned.
     */
    public Behavior(ChannelEnum channel) {
        this.channel = channel;
    }

    public Behavior(ChannelEnum channel,
            Boolean hideComment, Boolean deleteComment, Boolean muteAuthor, Integer bufferMute, Boolean blockAuthor, Integer bufferBlock, Boolean doubleCheck, Boolean liveHookAuthorized) {
        this.channel = channel;
        this.hideComment = hideComment;
        this.deleteComment = deleteComment;
        this.muteAuthor = muteAuthor;
        this.bufferMute = bufferMute;
        this.blockAuthor = blockAuthor;
        this.bufferBlock = bufferBlock;
        this.doubleCheck = doubleCheck;
        this.liveHookAuthorized = liveHookAuthorized;
    }

    public int behaviorId;

    public ChannelEnum channel;

    public Boolean hideComment;

    public Boolean deleteComment;

    public Boolean muteAuthor;

    public Integer bufferMute;

    public Boolean blockAuthor;

    public Integer bufferBlock;

    public Boolean doubleCheck;

    public Boolean liveHookAuthorized;

    /**
     * Maps one OptionEnum to its Boolean field and stores isActivated there. Options without a
     * boolean field here are logged as errors and change nothing; the two buffers cannot be set
     * this way.
     */
    public void setFromOption(OptionEnum option, boolean isActivated) {
        // A null option throws NullPointerException at this switch, before any field is touched.
        switch (option) {
            case HIDE_COMMENT:
                this.hideComment = isActivated;
                break;
            case DELETE_COMMENT:
                this.deleteComment = isActivated;
                break;
            case MUTE_AUTHOR:
                this.muteAuthor = isActivated;
                break;
            case BLOCK_AUTHOR:
                this.blockAuthor = isActivated;
                break;
            case DOUBLE_CHECK:
                this.doubleCheck = isActivated;
                break;
            case LIVE_HOOK_AUTHORIZED:
                this.liveHookAuthorized = isActivated;
                break;
            default:
                Log.e("BEHAVIOR", "We are trying to set an invalid or not boolean behavior option : " + option.name());
                break;
        }
    }

    /**
     * Read side of setFromOption: returns the flag for the option, reading null as false, so unset
     * and explicitly false look the same to callers; options not listed also give false.
     */
    public boolean retrieveFromOption(OptionEnum option) {
        switch (option) {
            case HIDE_COMMENT: return
                    this.hideComment != null ? this.hideComment : false;
            case DELETE_COMMENT: return
                    this.deleteComment != null ? this.deleteComment : false;
            case MUTE_AUTHOR: return
                    this.muteAuthor != null ? this.muteAuthor : false;
            case BLOCK_AUTHOR: return
                    this.blockAuthor != null ? this.blockAuthor : false;
            case DOUBLE_CHECK: return
                    this.doubleCheck != null ? this.doubleCheck : false;
            case LIVE_HOOK_AUTHORIZED: return
                    this.liveHookAuthorized != null ? this.liveHookAuthorized : false;
            default:
                return false;
        }
    }

    /**
     * Unboxes bufferBlock, giving 0 when it was never set, for example after Behavior(channel).
     */
    public int getBufferBlock() {
        return bufferBlock == null ? 0 : bufferBlock;
    }

    /**
     * Same null-to-0 rule as getBufferBlock, applied to bufferMute.
     */
    public int getBufferMute() {
        return bufferMute == null ? 0 : bufferMute;
    }
}

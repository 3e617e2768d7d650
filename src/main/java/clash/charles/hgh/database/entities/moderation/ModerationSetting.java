/*
 * Per-channel moderation switches: enabled, smart and live-hook permission, held as nullable
 * Boolean values.
 */
package clash.charles.hgh.database.entities.moderation;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;

public class ModerationSetting {

    /**
     * Leaves every switch null and id 0, unlike Moderation, whose no-argument constructor defaults
     * its switches to true.
     */
    public ModerationSetting() {
    }

    public ModerationSetting(Boolean enabled, Boolean smart, ChannelEnum channel, Boolean liveHookAuthorized) {
        this.enabled = enabled;
        this.smart = smart;
        this.channel = channel;
        this.liveHookAuthorized = liveHookAuthorized;
    }

    public int id;

    public Boolean enabled;

    public Boolean smart;

    public ChannelEnum channel;

    public Boolean liveHookAuthorized;
}

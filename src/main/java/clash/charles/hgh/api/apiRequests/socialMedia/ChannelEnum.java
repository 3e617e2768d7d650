/*
 * Maps channel constants to the strings the backend uses for them, and lists which channels each
 * social network offers.
 */
package clash.charles.hgh.api.apiRequests.socialMedia;

import clash.charles.hgh.api.enums.SocialMediaEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum ChannelEnum {
    STREAM("Stream"),
    POST("Post");

    /**
     * Filled in the static block, which runs after every constant's constructor, so each
     * backendDenomination is already set.
     */
    private static HashMap<String, ChannelEnum> map = new HashMap<>();

    static {
        ChannelEnum[] types = values();
        for (ChannelEnum c : types) {
            map.put(c.backendDenomination, c);
        }
    }

    public static ChannelEnum fromValue(String value) {
        // Matching is exact and case-sensitive: "Post" gives POST, while "post" or null gives
        // null.
        return map.get(value);
    }

    private String backendDenomination;

    ChannelEnum(String value) {
        backendDenomination = value;
    }

    public static List<ChannelEnum> fromAssociatedSocialMedia(SocialMediaEnum media) {
        List<ChannelEnum> list = new ArrayList<>();

        // A network without a case here yields an empty list; YOUTUBE yields POST then STREAM.
        switch (media) {
            case TWITCH:
                list.add(STREAM);
                break;

            case INSTAGRAM:
                list.add(POST);
                break;

            case TWITTER:
                list.add(POST);
                break;

            case YOUTUBE:
                list.add(POST);
                list.add(STREAM);
                break;
        }

        return list;
    }

    public String getBackendDenomination() {
        return backendDenomination;
    }
}

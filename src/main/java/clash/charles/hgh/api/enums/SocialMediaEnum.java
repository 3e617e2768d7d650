/*
 * Describes each supported social network by backend integer, name resource, color logo, brand
 * color and white logo. A map built at class load resolves the integer. A linear scan resolves the
 * lower-case constant name.
 */
package clash.charles.hgh.api.enums;

import clash.charles.hgh.R;

import java.util.HashMap;

public enum SocialMediaEnum {
        YOUTUBE(1, R.string.socialMedia_youtube_name, R.drawable.youtube_color, R.color.youtube_plain_color, R.drawable.youtube_white_logo),
        TWITTER(2, R.string.socialMedia_twitter_name, R.drawable.twitter_color, R.color.twitter_plain_color, R.drawable.twitter_white_logo),
        TWITCH(3, R.string.socialMedia_twitch_name, R.drawable.twitch_color_logo, R.color.twitch_plain_color, R.drawable.twitch_white_logo),
        /**
         * FACEBOOK stores -1 for all four resource ids, so its getters return -1 and callers must
         * check for it before using them as resources.
         */
        FACEBOOK(4, -1, -1, -1, -1),
        INSTAGRAM(5, R.string.socialMedia_instagram_name, R.drawable.instagram_color_logo, R.color.instagram_plain_color, R.drawable.instagram_white_logo);

        static private HashMap<Integer, SocialMediaEnum> map = new HashMap<Integer, SocialMediaEnum>();

        private int titleId;
        private int value;
        private int drawableId;
        private int colorId;
        private int whiteLogoId;

        static {
                for (SocialMediaEnum socialMediaEnum : SocialMediaEnum.values()) {
                        map.put(socialMediaEnum.value, socialMediaEnum);
                }
        }

        /**
         * The backend integer comes first and the title resource second, the reverse of the field
         * order above.
         */
        SocialMediaEnum(int value, int titleId, int drawableId, int colorId, int whiteLogoId) {
                this.titleId = titleId;
                this.value = value;
                this.drawableId = drawableId;
                this.colorId = colorId;
                this.whiteLogoId = whiteLogoId;
        }

        static public SocialMediaEnum fromValue(int id) {
                return map.get(id);
        }

        /**
         * Compares against the lower-cased constant name, so "twitch" gives TWITCH while "Twitch"
         * or null gives null.
         */
        public static SocialMediaEnum fromLowerCaseName(String name) {
                for (SocialMediaEnum socialMediaEnum : SocialMediaEnum.values()) {
                        if (socialMediaEnum.name().toLowerCase().equals(name))
                                return socialMediaEnum;
                }
                return null;
        }

        /**
         * Returns hard-coded French text rather than a string resource. YOUTUBE and INSTAGRAM
         * share one message, TWITTER has its own, and TWITCH and FACEBOOK get "-".
         */
        public String getAnalyseInProgressString() {
                if (this == YOUTUBE || this == INSTAGRAM) {
                    return "Analyse des derniers commentaires";
                } else if (this == TWITTER) {
                        return "Analyse des derniers Tweets";
                } else {
                        return "-";
                }
        }

        public int getTitleId() {
                return this.titleId;
        }
        public int getValue() {
                return this.value;
        }
        public int getDrawableId() {
                return this.drawableId;
        }
        public int getColorId() {
                return this.colorId;
        }
        public int getWhiteLogoId() {
                return this.whiteLogoId;
        }
}

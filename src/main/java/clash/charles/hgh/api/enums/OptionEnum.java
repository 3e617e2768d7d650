/*
 * Names every moderation option by its backend key and by a camel-case key, and splits the options
 * into behaviors and rules. The class-load loop fills two lookup maps and two lists in declaration
 * order. This gives eight behaviors first, then five rules. Lookups return null for unknown keys.
 */
package clash.charles.hgh.api.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum OptionEnum {
        /**
         * Behavior options use snake_case backend keys. Rule options below reuse classification
         * denominations instead.
         */
        HIDE_COMMENT("hide_comment", "hideComment", true),
        DELETE_COMMENT("delete_comment", "deleteComment", true),
        MUTE_AUTHOR("mute_author", "muteAuthor", true),
        BLOCK_AUTHOR("block_author", "blockAuthor", true),
        DOUBLE_CHECK("double_check", "doubleCheck", true),
        LIVE_HOOK_AUTHORIZED("live_hook_authorized", "liveHookAuthorized", true),
        BUFFER_MUTE("buffer_mute", "bufferMute", true),
        BUFFER_BLOCK("buffer_block", "bufferBlock", true),
        /**
         * "Ads", "Link", "Scam", "Spam" and "Useless" are exactly ClassificationEnum's
         * denomination strings, so a rule's backend key also names a classification.
         */
        HIDE_ADS("Ads", "hideAds", false),
        HIDE_LINKS("Link", "hideLinks", false),
        HIDE_SCAM("Scam", "hideScam", false),
        HIDE_SPAM("Spam", "hideSpam", false),
        HIDE_USELESS("Useless", "hideUseless", false);

        static private HashMap<String, OptionEnum> allCamelCaseMap = new HashMap<>();
        static private HashMap<String, OptionEnum> backendDenominationMap = new HashMap<>();
        /**
         * Both lists are returned as the shared fields, not copies; a caller that adds or removes
         * entries changes what every later caller gets.
         */
        static private ArrayList<OptionEnum> behaviorsList = new ArrayList<>();
        static private ArrayList<OptionEnum> rulesList = new ArrayList<>();

        private String backendDenomination;
        private String camelCaseOption;
        private boolean isBehavior;

        static {
                for (OptionEnum option : OptionEnum.values()) {
                        backendDenominationMap.put(option.getBackendDenomination(), option);
                        allCamelCaseMap.put(option.getCamelCaseOption(), option);
                        // The flag alone decides the list, so each option lands in exactly one of
                        // the two.
                        if (option.isBehavior)
                                behaviorsList.add(option);
                        else
                                rulesList.add(option);
                }
        }

        private OptionEnum(String backendDenomination, String camelCaseOption, boolean isBehavior) {
                this.backendDenomination = backendDenomination;
                this.camelCaseOption = camelCaseOption;
                this.isBehavior = isBehavior;
        }

        static public OptionEnum fromCamelCaseValue(String camelCaseOption) {
                return allCamelCaseMap.get(camelCaseOption);
        }

        static public OptionEnum fromBackendDenomination(String denomination) {
                return backendDenominationMap.get(denomination);
        }

        static public ArrayList<OptionEnum> getBehaviorOptions() {
                return behaviorsList;
        }

        static public ArrayList<OptionEnum> getRuleOptions() {
                return rulesList;
        }

        public String getBackendDenomination() {
                return backendDenomination;
        }

        public String getCamelCaseOption() {
                return camelCaseOption;
        }
}

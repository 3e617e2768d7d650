package clash.charles.hgh.managers;

import android.content.Context;
import android.util.Log;

import clash.charles.hgh.GestureEnum;
import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.ModerationIntelligenceEnum;
import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The `Analytics` wrapper class
 */
public class AnalyticsManager {
    /**
     * Key passed to the Flurry builder in init; every event below is reported under it.
     */
    private static final String API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Initialize the Analytics SDK.
     *
     * @param context The current context.
     */
    public static void init(Context context) {
        // The agent must be built before onStartSession and before any logEvent call in this
        // class, since all of them go through FlurryAgent.
        new FlurryAgent
                .Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withLogEnabled(true)
                .withLogLevel(Log.VERBOSE)
                .build(context, API_KEY);
        // Opens the session that destroy closes with onEndSession; calls should come in pairs with
        // the same context.
        FlurryAgent.onStartSession(context);
    }

    /**
     * Destroy the Analytics SDK.
     *
     * @param context The current context.
     */
    public static void destroy(Context context) {
        FlurryAgent.onEndSession(context);
    }

    /**
     * Called at the beginning of a [Screen] view.
     *
     * @param title The title of the screen in which the event occurred.
     */
    public static void startScreenViewedEvent(ViewEnum title) {
        // Starts a timed event under the name "Screen Viewed". stopScreenViewedEvent ends it by
        // the same name, so starting a second screen without stopping the first leaves two timed
        // events with one name.
        startTimedEvent(
                EventEnum.SCREEN_VIEWED,
                " {\"title\": \"" + title.getName() + "\"} "
        );
    }

    /**
     * Called at the end of a [Screen] view.
     */
    public static void stopScreenViewedEvent() {
        // Ends by event name alone, so it closes whichever "Screen Viewed" timed event is open,
        // whatever title it was started with.
        stopTimedEvent(EventEnum.SCREEN_VIEWED);
    }

    /**
     * Called when the user clicks on Login on the launch screen.
     *
     * @param source The ViewEnum of the source.
     */
    public static void loginClickedEvent(ViewEnum source) {
        logEvent(
                EventEnum.LOGIN_CLICKED,
                " {\"source\": \"" + source.getName() + "\"} "
        );
    }

    /**
     * Called when the user clicks on Privacy Policy on the launch screen.
     *
     * @param source The ViewEnum of the source.
     */
    public static void privacyPolicyClickedEvent(ViewEnum source) {
        logEvent(
                EventEnum.PRIVACY_POLICY_CLICKED,
                " {\"source\": \"" + source.getName() + "\"} "
        );
    }

    /**
     * Called when the user clicks on Back.
     *
     * @param source The ViewEnum of the source.
     */
    public static void backClickedEvent(ViewEnum source) {
        logEvent(
                EventEnum.BACK_CLICKED,
                " {\"source\": \"" + source.getName() + "\"} "
        );
    }

    /**
     * Called when the user click on Smart Moderation.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param socialMedia   The current SocialMediaEnum.
     * @param source        The ViewEnum of the source.
     */
    public static void smartModerationClickedEvent(LoginFlowTypeEnum loginFlowType, SocialMediaEnum socialMedia, ViewEnum source) {
        // Every payload in this class is built by string concatenation and parsed back by
        // jsonStringToMap. Enum names are lowercased, so SocialMediaEnum.FOO becomes "foo". The
        // leading and trailing spaces are ignored by the JSON parser.
        logEvent(
                EventEnum.SMART_MODERATION_CLICKED,
                " {" +
                        "\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"," +
                        "\"source\":\"" + source.getName() + "\"} "
        );
    }

    /**
     * Called when the user click on Custom Moderation.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param socialMedia   The current SocialMediaEnum.
     * @param source        The ViewEnum of the source.
     */
    public static void customModerationClickedEvent(LoginFlowTypeEnum loginFlowType, SocialMediaEnum socialMedia, ViewEnum source) {
        logEvent(
                EventEnum.CUSTOM_MODERATION_CLICKED,
                " {" +
                        "\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"," +
                        "\"source\":\"" + source.getName() + "\"} "
        );
    }

    /**
     * Called when the user clicks on Yes/No in the use last settings pop up.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param value         Whether the user clicked Yes.
     * @param source        The ViewEnum of the source.
     * @param socialMedia   The current SocialMediaEnum.
     */
    public static void useLastSettingPopClickedEvent(LoginFlowTypeEnum loginFlowType, boolean value, ViewEnum source, SocialMediaEnum socialMedia) {
        // Booleans are sent as the strings "yes" or "no", not as JSON booleans, so the map keeps
        // one string type for every value.
        String v;
        if (value) {
            v = "yes";
        } else {
            v = "no";
        }
        logEvent(
                EventEnum.USE_LAST_SETTINGS_POP_UP_CLICKED,
                " {" +
                        "\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\"," +
                        " \"value\": \"" + v + "\"," +
                        " \"source\": \"" + source.getName().toLowerCase() + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user toggles an checkbox option.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param value         The new value of the option.
     * @param option        The option which was toggled.
     * @param socialMedia   The current SocialMediaEnum.
     */
    public static void optionToggledEvent(LoginFlowTypeEnum loginFlowType, boolean value, String option, SocialMediaEnum socialMedia) {
        String v;
        if (value) {
            v = "on";
        } else {
            v = "off";
        }
        // The option is inserted without escaping. An option containing a double quote or
        // backslash makes the parse fail, and the event is then logged with an empty or partial
        // map.
        logEvent(
                EventEnum.OPTION_TOGGLED,
                "{\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\"," +
                        " \"value\": \"" + v + "\"," +
                        " \"option\": \"" + option + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"}"
        );
    }

    /**
     * Called when the user click on Settings.
     */
    public static void settingsClikedEvent() {
        // Logs with no parameters, through the one-argument logEvent, which builds no map.
        logEvent(
                EventEnum.SETTINGS_CLICKED
        );
    }

    /**
     * Called when the user clicks on Account Details.
     *
     * @param socialMedia The current SocialMediaEnum.
     */
    public static void accountDetailsClicked(SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.ACCOUNT_DETAILS_CLICKED,
                "{\"social_media\": \"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user clicks on Logout.
     *
     * @param socialMedia The current SocialMediaEnum.
     */
    public static void logoutClickedEvent(SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.LOGOUT_CLICKED,
                " {\"social_media\": \"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user clicks on Yes/No in the logout confirmation pop up.
     *
     * @param socialMedia The current SocialMediaEnum.
     * @param value       The value of the answer.
     */
    public static void logoutConfirmedEvent(SocialMediaEnum socialMedia, boolean value) {
        String v;
        if (value) {
            v = "yes";
        } else {
            v = "no";
        }
        logEvent(
                EventEnum.LOGOUT_CONFIRMED,
                " {" +
                        "\"social_media\": \"" + socialMedia.name().toLowerCase() + "\", " +
                        "\"value\": \"" + v + "\"} "
        );
    }

    /**
     * Called when the user clicks on a social media icon.
     *
     * @param mediaEnum     The current SocialMediaEnum.
     * @param loginFlowType The current LoginFlowTypeEnum.
     */
    public static void socialMediaLoginClickedEvent(SocialMediaEnum mediaEnum, LoginFlowTypeEnum loginFlowType) {
        logEvent(
                EventEnum.SOCIAL_MEDIA_LOGIN_CLICKED,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"social_media\": \"" + mediaEnum.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user click on Other Social Media.
     */
    public static void otherSocialMediaClickedEvent() {
        // Source is fixed to the social media selection view rather than passed in by the caller.
        logEvent(
                EventEnum.OTHER_SOCIAL_MEDIA_CLICKED,
                " {\"source\": \"" + ViewEnum.SOCIAL_MEDIA_SELECTION_VIEW.getName() + "\"} "
        );
    }

    /**
     * Called when the user click on Permissions.
     */
    public static void permissionsClicked() {
        logEvent(
                EventEnum.PERMISSIONS_CLICKED,
                " {\"source\": \"" + ViewEnum.SOCIAL_MEDIA_SELECTION_VIEW.getName() + "\"} "
        );
    }

    /**
     * Called when the user clicks on the answer of the confirmation popup.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param socialMedia   The current SocialMediaEnum.
     * @param value         The value of the answer.
     */
    public static void socialMediaLoginConfirmationPopUpClickedEvent(LoginFlowTypeEnum loginFlowType, SocialMediaEnum socialMedia, boolean value) {
        String v;
        if (value) {
            v = "yes";
        } else {
            v = "no";
        }
        logEvent(
                EventEnum.SOCIAL_MEDIA_LOGIN_CONFIRMATION_POPUP_CLICKED,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"social_media\": \"" + socialMedia.name().toLowerCase() + "\", " +
                        "\"value\": \"" + v + "\"} "
        );
    }

    /**
     * Called when the user clicks on the answer of the Help pop up.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param socialMedia   The current SocialMediaEnum.
     * @param value         The value of the answer.
     */
    public static void socialMediaLoginHelpPopUpClickedEvent(LoginFlowTypeEnum loginFlowType, SocialMediaEnum socialMedia, boolean value) {
        String v;
        if (value) {
            v = "yes";
        } else {
            v = "no";
        }
        logEvent(
                EventEnum.SOCIAL_MEDIA_LOGIN_HELP_POP_UP_CLICKED,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"social_media\": \"" + socialMedia.name().toLowerCase() + "\", " +
                        "\"value\": \"" + v + "\"} "
        );
    }

    /**
     * Called when the user clicks on Confirm.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param source        The ViewEnum of the source.
     * @param profileType   The current ProfileTypeEnum.
     * @param age           The age of the profile.
     */
    public static void confirmedClickedEvent(LoginFlowTypeEnum loginFlowType, ViewEnum source, ProfileTypeEnum profileType, int age) {
        // The age is quoted, so it arrives as a string such as "25". Every value in the map is a
        // String either way.
        logEvent(
                EventEnum.CONFIRMED_CLICKED,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"source\": \"" + source.getName() + "\", " +
                        "profile_type: \"" + profileType.name().toLowerCase() + "\", " +
                        "\"age\": \"" + age + "\"} "
        );
    }

    /**
     * Called when the user releases a slider.
     *
     * @param loginFlowType  The current LoginFlowTypeEnum.
     * @param classification The current ClassificationEnum.
     * @param severity       The current SeverityEnum.
     * @param socialMedia    The current SocialMediaEnum.
     */
    public static void sliderRelasedEvent(LoginFlowTypeEnum loginFlowType, ClassificationEnum classification, SeverityEnum severity, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.SLIDER_RELEASED,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"classification\": \"" + classification.name().toLowerCase() + "\", " +
                        "\"severity\": \"" + severity.name().toLowerCase() + "\", " +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the protection example view is dismissed.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param gesture       The ProtectionExampleViewGesture.
     * @param socialMedia   The current SocialMediaEnum.
     */
    public static void protectionExampleViewDismissedEvent(LoginFlowTypeEnum loginFlowType, GestureEnum gesture, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.PROTECTION_EXAMPLE_VIEW_DISMISSED,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"gesture\": \"" + gesture.name().toLowerCase() + "\", " +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user scrolls to the bottom.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param socialMedia   The current SocialMediaEnum.
     */
    public static void scrolledToBottomEvent(LoginFlowTypeEnum loginFlowType, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.SCROLLED_TO_BOTTOM,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user clicks on a protection type.
     *
     * @param loginFlowType  The current LoginFlowTypeEnum.
     * @param classification The current ClassificationEnum.
     * @param protectionType The selected ProtectionTypeEnum.
     * @param socialMedia    The current SocialMediaEnum.
     */
    public static void protectionTypeClickedEvent(LoginFlowTypeEnum loginFlowType, ClassificationEnum classification, ProtectionTypeEnum protectionType, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.PROTECTION_TYPE_CLICKED,
                " {\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"classification\": \"" + classification.name().toLowerCase() + "\", " +
                        "\"protection_type\": \"" + protectionType.name().toLowerCase() + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user enters a number in an input field.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param value         The value of the input field.
     * @param option        The option which was clicked.
     * @param socialMedia   The current SocialMediaEnum.
     */
    public static void optionInputEditedEvent(LoginFlowTypeEnum loginFlowType, int value, String option, SocialMediaEnum socialMedia) {
        // The int value is quoted the same way, so 3 is sent as "3".
        logEvent(
                EventEnum.OPTION_INPUT_EDITED,
                "{\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"value\": \"" + value + "\", " +
                        "\"option\": \"" + option + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"}"
        );
    }

    /**
     * Called when the user clicks on an option's help introduction.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param option        The option which was clicked.
     * @param socialMedia   The current SocialMediaEnum.
     */
    public static void optionHelpClickedEvent(LoginFlowTypeEnum loginFlowType, String option, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.OPTION_HELP_CLICKED,
                "{\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"option\": \"" + option + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"}"
        );
    }

    /**
     * Called when the user clicks on 'Confirm'.
     *
     * @param loginFlowType The current LoginFlowTypeEnum.
     * @param socialMedia   The current SocialMediaEnum
     */
    public static void confirmedEvent(LoginFlowTypeEnum loginFlowType, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.CONFIRMED,
                "{\"login_flow_type\": \"" + loginFlowType.name().toLowerCase() + "\", " +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"}"
        );
    }

    /**
     * Called when the user clicks on Start Over.
     *
     * @param loginFlowTypeEnum The current LoginFlowTypeEnum.
     * @param socialMedia       The current SocialMediaEnum.
     */
    public static void startOverClickedEvent(LoginFlowTypeEnum loginFlowTypeEnum, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.START_OVER_CLICKED,
                " {\"login_flow_type\": \"" + loginFlowTypeEnum.name().toLowerCase() + "\", " +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user clicks on End at the end of a login flow.
     *
     * @param loginFlowTypeEnum The current LoginFlowTypeEnum.
     * @param socialMedia       The current SocialMediaEnum.
     */
    public static void loginFlowEndClickedEvent(LoginFlowTypeEnum loginFlowTypeEnum, SocialMediaEnum socialMedia) {
        logEvent(
                EventEnum.LOGIN_FLOW_END_CLICKED,
                " {\"login_flow_type\": \"" + loginFlowTypeEnum.name().toLowerCase() + "\", " +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"} "
        );
    }

    /**
     * Called when the user clicks on a social media help chat button.
     *
     * @param helpChat The selected HelpChatEnum.
     * @param source   The ViewEnum of the source.
     */
    public static void helpChatClickedEvent(HelpChatEnum helpChat, ViewEnum source) {
        // Reads the enum fields directly rather than through getName(); both give the same string.
        // The view name is not lowercased here.
        logEvent(
                EventEnum.HELP_CHAT_CLICKED,
                "{" +
                        "\"source\":\"" + source.name + "\"," +
                        "\"value\":\"" + helpChat.name + "\"" +
                        "}"
        );
    }

    /**
     * Begins the "Login Flow" timed event. stopLoginFlowTimedEvent must end it under the same
     * EventEnum name for the duration to be measured.
     */
    public static void startLoginFlowTimedEvent(SocialMediaEnum socialMedia, LoginFlowTypeEnum loginFlowType) {
        startTimedEvent(
                EventEnum.LOGIN_FLOW,
                "{" +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"," +
                        "\"login_flow_type\":\"" + loginFlowType.name().toLowerCase() + "\"" +
                        "}"
        );
    }

    /**
     * The end of the login flow carries its own parameters, passed to endTimedEvent. The completed
     * boolean is sent as the string "true" or "false".
     */
    public static void stopLoginFlowTimedEvent(ModerationIntelligenceEnum moderationIntelligence, boolean completed, SocialMediaEnum socialMedia, LoginFlowTypeEnum loginFlowType) {
        stopTimedEvent(
                EventEnum.LOGIN_FLOW,
                "{" +
                        "\"moderation_type\":\"" + moderationIntelligence.name().toLowerCase() + "\"," +
                        "\"completed\":\"" + completed + "\"," +
                        "\"social_media\":\"" + socialMedia.name().toLowerCase() + "\"," +
                        "\"login_flow_type\":\"" + loginFlowType.name().toLowerCase() + "\"" +
                        "}"
        );
    }

    /**
     * Log simple event.
     *
     * @param event The event name.
     */
    private static void logEvent(EventEnum event) {
        FlurryAgent.logEvent(event.getName());
    }

    /**
     * Log event with a Map.
     *
     * @param event   The event name.
     * @param jsonString The JSON string.
     */
    private static void logEvent(EventEnum event, String jsonString) {
        // The event name comes from getName(), so changing an EventEnum label starts a new series
        // in the reports rather than renaming the old one.
        HashMap<String, String> map = jsonStringToMap(jsonString);
        FlurryAgent.logEvent(event.getName(), map);
    }

    /**
     * Log timed event with a JSON string.
     *
     * @param event   The event name.
     * @param jsonString The JSON string.
     */
    public static void startTimedEvent(EventEnum event, String jsonString) {
        HashMap<String, String> map = jsonStringToMap(jsonString);
        // The third argument, true, marks the event as timed. It stays open until endTimedEvent is
        // called with the same name.
        FlurryAgent.logEvent(event.getName(), map, true);
    }

    /**
     * Stop timed event without a JSON string.
     *
     * @param event The event name.
     */
    public static void stopTimedEvent(EventEnum event) {
        // Ends the timed event by name only, with no extra parameters.
        FlurryAgent.endTimedEvent(event.getName());
    }

    /**
     * Stop timed event with a JSON string.
     *
     * @param event   The event name.
     * @param jsonString The JSON string.
     */
    public static void stopTimedEvent(EventEnum event, String jsonString) {
        HashMap<String, String> map = jsonStringToMap(jsonString);
        // The map built here is passed to endTimedEvent together with the event name.
        FlurryAgent.endTimedEvent(event.getName(), map);
    }

    /**
     * Convert JSON string into a Map.
     *
     * @param jsonString The JSON string.
     * @return The HashMap.
     */
    private static HashMap<String, String> jsonStringToMap(String jsonString) {
        // Never returns null. If parsing fails, the map holds whatever keys were read before the
        // failure, possibly none, and the event is still logged with it.
        HashMap<String, String> map = new HashMap<>();

        try {
            JSONObject jObject = new JSONObject(jsonString);
            Iterator<String> keys = jObject.keys();

            // Duplicate keys cannot reach this point, because the JSONObject keeps only one value
            // per name.
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into text, such as a number to "3", so every
                // value fits a String map.
                String value = jObject.getString(key);
                map.put(key, value);
            }

        } catch (JSONException e) {
            // A malformed payload is only printed, never rethrown, so a bad payload never
            // interrupts the caller.
            e.printStackTrace();
        }

        return map;
    }

    /**
     * The LoginFlow Views enum.
     */
    public enum ViewEnum {
        /**
         * These display names are the "source" or "title" values sent with events, so changing one
         * changes the reported value.
         */
        LAUNCH_VIEW("Launch View"),
        HOME_VIEW("Home View"),
        SETTINGS_VIEW("Settings View"),
        SETTINGS_ACCOUNT_VIEW("Settings BUser View"),
        SOCIAL_MEDIA_SELECTION_VIEW("Social Media Selection View"),
        SOCIAL_MEDIA_ACCOUNT_INFORMATION_VIEW("Social Media Information View"),
        SOCIAL_MEDIA_MODERATION_TYPE_VIEW("Social Media Moderation Type View"),
        SOCIAL_MEDIA_SLIDERS_VIEW("Social Media Sliders View"),
        SOCIAL_MEDIA_MAIN_SETTINGS_VIEW("Social Media Main Settings View"),
        SOCIAL_MEDIA_MISC_SETTINGS_VIEW("Social Media Misc Settings View"),
        SOCIAL_MEDIA_CONFIRMATION_VIEW("Social Media Confirmation View"),
        GENERAL("General"),
        SELECT_ACCOUNT_VIEW("Select Account View"),
        FAN_COMMENTS_VIEW("Fan Comments View"),
        DELETED_COMMENTS_VIEW("Deleted Comments View");

        private String name;

        ViewEnum(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The events enum.
     */
    public enum EventEnum {
        /**
         * Each label is the event name sent to Flurry. Timed events are started and stopped by
         * this label, so the start and stop calls must use the same constant.
         */
        SCREEN_VIEWED("Screen Viewed"),
        LOGIN_CLICKED("Login Clicked"),
        BACK_CLICKED("Back Clicked"),
        PRIVACY_POLICY_CLICKED("Privacy Policy Clicked"),
        CREATORS_CLICKED("Creators Clicked"),
        SOCIAL_MEDIA_ICON_CLICKED("Social Media Icon Clicked"),
        OTHER_SOCIAL_MEDIA_CLICKED("Other Social Media Clicked"),
        PERMISSIONS_CLICKED("Permissions Clicked"),
        SETTINGS_CLICKED("Settings Clicked"),
        ACCOUNT_DETAILS_CLICKED("BUser Details Clicked"),
        FOLLOW_US_CLICKED("Follow Us Clicked"),
        CONTACT_US_CLICKED("Contact Us Clicked"),
        FAQ_CLICKED("Faq Clicked"),
        CGU_CLICKED("CGU Clicked"),
        SMART_MODERATION_CLICKED("Smart Moderation Clicked"),
        CUSTOM_MODERATION_CLICKED("Custom Moderation Clicked"),
        LOGOUT_CLICKED("Logout Clicked"),
        LOGOUT_CONFIRMED("Logout Confirmed"),
        SOCIAL_MEDIA_LOGIN_CLICKED("Social Media Login Clicked"),
        SOCIAL_MEDIA_LOGIN_CONFIRMATION_POPUP_CLICKED("Social Media Login Confirmation Popup Clicked"),
        SOCIAL_MEDIA_LOGIN_HELP_POP_UP_CLICKED("Social Media Login Help Popup Clicked"),
        CONFIRMED_CLICKED("Confirmed Clicked"),
        SLIDER_RELEASED("Slider Released"),
        PROTECTION_EXAMPLE_VIEW_DISMISSED("Protection Example View Dismissed"),
        PROTECTION_TYPE_CLICKED("Protection Type Clicked"),
        SCROLLED_TO_BOTTOM("Scrolled To Bottom"),
        USE_LAST_SETTINGS_POP_UP_CLICKED("Use Last Settings Popup Clicked"),
        OPTION_TOGGLED("Action Toggled"),
        OPTION_INPUT_EDITED("Action Input Edited"),
        OPTION_HELP_CLICKED("Action Help Clicked"),
        START_OVER_CLICKED("Start Over Clicked"),
        LOGIN_FLOW_END_CLICKED("Login Flow End Clicked"),
        CONFIRMED("Confirmed"),
        LOGIN_FLOW("Login Flow"),
        HELP_CHAT_CLICKED("Help Chat Clicked");

        private String name;

        EventEnum(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The name field is what helpChatClickedEvent sends as "value".
     */
    public enum HelpChatEnum {
        NET_ECOUTE("Net Ecoute");

        private String name;

        HelpChatEnum(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

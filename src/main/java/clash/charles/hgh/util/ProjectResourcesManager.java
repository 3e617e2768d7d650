package clash.charles.hgh.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.OptionEnum;
import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.moderation.Behavior;
import clash.charles.hgh.database.entities.moderation.Moderation;
import clash.charles.hgh.database.entities.moderation.Rule;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.ItemStructure;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SectionStructureModel;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SettingModel;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SettingsStructureModel;
import clash.charles.hgh.managers.AccountManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers around the app's resources: JSON files of the assets, strings looked up by name,
 * system bar colors, and the moderation settings structures with the default moderation they
 * give.
 */
public class ProjectResourcesManager {

    /**
     * This choice asset is the same for every network; the structure assets differ per network.
     */
    private static final String MODERATION_SELECTION_ASSET = "settings_moderation_kind_structure.json";
    private static final String SETTINGS_EXAMPLES_ASSET = "settings_examples.json";

    /**
     * Reads a JSON object from the assets, e.g. "AppConfiguration.json". A missing or malformed
     * file gives an empty object, so the caller's key lookups fail instead.
     */
    public static JSONObject retrieveJSON(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The buffer is sized by available(). read() may return fewer bytes per call, so the
            // loop continues until the buffer is full or the stream ends.
            byte[] buffer = new byte[inputStream.available()];
            int read = 0;
            while (read < buffer.length) {
                int count = inputStream.read(buffer, read, buffer.length - read);
                // -1 marks the end of the stream; only the bytes read so far are decoded.
                if (count < 0) break;
                read += count;
            }
            inputStream.close();
            // The text is decoded as UTF-8 whatever the platform's default charset is.
            return new JSONObject(new String(buffer, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // This is an empty object, never null, so callers need no null check but find none of
            // their keys.
            return new JSONObject();
        }
    }

    /**
     * Text of the string resource with the given name, such as
     * "protectionExample.insult.individual"; an empty or unknown name gives "".
     */
    public static String getStringFromStringId(Context context, String resourceName) {
        if (resourceName == null || resourceName.isEmpty()) {
            return "";
        }
        // getIdentifier gives 0 for an unknown name, and getString(0) would throw, so 0 maps to
        // "".
        int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Colors the status and navigation bars with the given color resources; the status bar icons
     * turn dark on a light color so that they stay readable.
     */
    public static void changeColorOfPhoneBars(Activity activity, int statusBarColorId, int navigationBarColorId) {
        // Read through the activity's resources, so branding colors apply to the primary colors.
        int statusBarColor = activity.getResources().getColor(statusBarColorId);
        int navigationBarColor = activity.getResources().getColor(navigationBarColorId);

        Window window = activity.getWindow();
        // setStatusBarColor and setNavigationBarColor take effect only while the window draws the
        // bar backgrounds itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);

        // The light status bar flag exists from API 23 on; older versions keep light icons on any
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // Luminance runs from 0 to 1. White at 1.0 gets dark icons, and black at 0 gets light
            // ones.
            if (ColorUtils.calculateLuminance(statusBarColor) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // The flag is cleared explicitly because the flags start from the current
                // visibility, which an earlier light color may have set.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * A copy of the drawable tinted with the color value, so other users of the drawable keep
     * their color.
     */
    public static Drawable changeDrawableColor(Context context, int drawableId, int color) {
        // mutate() gives this drawable its own state, so the filter does not tint other drawables
        // that share its constant state.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        // SRC_ATOP keeps the drawable's alpha and paints the color over its visible pixels only.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static float dpToPixel(Context context, float dp) {
        // For example, 16dp at a density of 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The moderation choices of the account settings: smart, custom and none, in the order of
     * ModerationIntelligenceEnum's values.
     */
    public static SectionStructureModel loadSettingsModerationSelectionFromAsset(Context context) {
        return new SectionStructureModel(retrieveJSON(context, MODERATION_SELECTION_ASSET));
    }

    /**
     * The settings screens of a social network, read from "settings_structure_<network>.json",
     * with the example texts of the sliders.
     */
    public static SettingsStructureModel loadSettingsStructureJSONFromAsset(Context context, SocialMediaEnum socialMedia) {
        // Locale.ROOT keeps the file name the same under locales such as Turkish, where "I"
        // lowercases differently.
        String fileName = "settings_structure_" + socialMedia.name().toLowerCase(Locale.ROOT) + ".json";
        return new SettingsStructureModel(retrieveJSON(context, fileName), retrieveJSON(context, SETTINGS_EXAMPLES_ASSET));
    }

    /**
     * Gives the account the moderation that the settings screens start from: the slider severities
     * of its profile type, the default useless-content filters and the default reactions, on each
     * channel of its social network. A child, or a man or woman under 18, gets the minor
     * severities. The account is changed in place and returned; it is stored with its moderation
     * by the last settings step, through AccountManager.setModerationOfAccount.
     */
    public static Account setDefaultModerationOfAccount(Context context, AccountManager accountManager, boolean smart, boolean isChild, Account account) {
        SettingsStructureModel structure = loadSettingsStructureJSONFromAsset(context, account.socialMedia);
        // The loop below makes one pass per channel, in this list's order.
        List<ChannelEnum> channels = ChannelEnum.fromAssociatedSocialMedia(account.socialMedia);

        ProfileTypeEnum profileType = account.profileTypeEnum;
        // getYear() counts years since 1900 and ignores month and day, so years 125 and 107 give
        // 18 even before the birthday. A null birth date counts as adult unless isChild is set.
        boolean isMinor = isChild || (account.birthDate != null && new Date().getYear() - account.birthDate.getYear() < 18);
        // Same choice as the sliders screen: minor severities apply to men and women only.
        boolean useMinorSeverity = isMinor && (profileType == ProfileTypeEnum.WOMAN || profileType == ProfileTypeEnum.MAN);

        List<Rule> rules = new ArrayList<>();
        List<Behavior> behaviors = new ArrayList<>();

        // Index i of the channels also picks reaction section i below, so the channel order must
        // match the order of the main sections.
        for (int i = 0; i < channels.size(); i++) {
            ChannelEnum channel = channels.get(i);

            // A structure without sliders still gives filter rules and reactions.
            if (structure.getSliders() != null) {
                for (SettingModel setting : structure.getSliders().getSliderSettingsFromProfileType(profileType)) {
                    SeverityEnum severity = useMinorSeverity ? setting.getMinorSeverity() : setting.getSeverity();
                    rules.add(new Rule(setting.getClassification(), severity, setting.getProtectionType(), channel));
                }
            }

            // Same rules as the useless-content screen: an enabled filter is VERY_HIGH, others NONE.
            for (SectionStructureModel section : structure.getMisc()) {
                for (ItemStructure item : section.getItems()) {
                    if (OptionEnum.getRuleOptions().contains(item.getOption())) {
                        rules.add(new Rule(ClassificationEnum.fromDenomination(item.getOption().getBackendDenomination()),
                                item.isDefaultEnabled() ? SeverityEnum.VERY_HIGH : SeverityEnum.NONE,
                                ProtectionTypeEnum.INDIVIDUAL, channel));
                    }
                }
            }

            // Reaction section i holds the defaults of channel i, as on the reactions screen.
            Behavior behavior = new Behavior(channel);
            // When there are more channels than reaction sections, the extra channels keep a
            // Behavior with only the constructor's defaults.
            if (i < structure.getMain().size()) {
                for (ItemStructure item : structure.getMain().get(i).getItems()) {
                    OptionEnum option = item.getOption();
                    // Options of the section that are not behavior options are skipped.
                    if (!OptionEnum.getBehaviorOptions().contains(option)) continue;

                    behavior.setFromOption(option, item.isDefaultEnabled());
                    if (option == OptionEnum.BLOCK_AUTHOR) {
                        // Block and mute also carry the default value of the structure, besides
                        // their on/off flag.
                        behavior.bufferBlock = item.getDefaultValue();
                    } else if (option == OptionEnum.MUTE_AUTHOR) {
                        behavior.bufferMute = item.getDefaultValue();
                    }
                }
            }
            // Every channel gets exactly one Behavior, even one with no defaults.
            behaviors.add(behavior);
        }

        // This replaces any earlier moderation in place; nothing is stored here.
        account.moderation = new Moderation(smart, true, rules, behaviors);
        return account;
    }
}

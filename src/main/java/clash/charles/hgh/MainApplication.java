/*
 * Application class that also serves as the app's navigator: each FeatureNavigator method builds
 * an Intent and starts it from mainActivity, the activity last registered through setMainActivity.
 * onCreate stores the application context in a static field used by the static helpers,
 * initialises the database, hands the cache directory to APIManager and overrides the serif font.
 * Resource lookups go through a lazily created BodyguardResources wrapper, whose night-mode flag
 * also chooses the light or dark interface of the web pages. Extras such as "selected_menu_tab",
 * "login_flow_type" and "account_id" form the contract with the target activities.
 */
package clash.charles.hgh;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.multidex.MultiDex;

import clash.charles.hgh.api.APIManager;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.coordinator.Screen;
import clash.charles.hgh.coordinator.screens.WebViewScreen;
import clash.charles.hgh.database.BodyguardDatabase;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.login.LoginActivity;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.settings.NoModerationSettingsActivity;
import clash.charles.hgh.settings.SettingsActivity;
import clash.charles.hgh.util.AppConfiguration;
import clash.charles.hgh.util.BodyguardResources;
import clash.charles.hgh.util.TypeFaceUtil;

public class MainApplication extends Application implements FeatureNavigator {
    protected BodyguardResources bodyguardResources;

    /**
     * Null until onCreate runs, so hasNetwork, getPhoneResolution and getPhoneDensity must not be
     * called before that.
     */
    private static Context context;
    /**
     * Every navigation method starts its intent from this activity, so one must be registered
     * before any of them is called.
     */
    private Activity mainActivity;
    private static MainApplication instance = new MainApplication();

    /**
     * The platform calls this constructor when it creates the application, which points getContext
     * at that instance.
     */
    public MainApplication() {
        MainApplication.instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * True whenever the system reports an active network; it does not check that the network
     * actually reaches a server.
     */
    public static boolean hasNetwork() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Exact match on the density factor: 0.75 gives ldpi, 1.0 mdpi, 1.5 hdpi, 2.0 xhdpi, 3.0
     * xxhdpi, and anything else, such as 2.625 or 4.0, falls through to xxxhdpi.
     */
    public static String getPhoneResolution() {
        double screenDensity = context.getResources().getDisplayMetrics().density;
        if (screenDensity == 0.75) { // ldpi
            return "drawable-ldpi";
        } else if (screenDensity == 1.0) { // mdpi
            return "drawable-mdpi";
        } else if (screenDensity == 1.5) { // hdpi
            return "drawable-hdpi";
        } else if (screenDensity == 2.0) { // xhdpi
            return "drawable-xhdpi";
        } else if (screenDensity == 3.0) { // xxhdpi
            return "drawable-xxhdpi";
        } else { // xxxhdpi
            return "drawable-xxxhdpi";
        }
    }

    public static float getPhoneDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Same lazy wrapper as in the activities; goToWebView also reads this field directly for its
     * night-mode check.
     */
    @Override
    public Resources getResources() {
        if (this.bodyguardResources == null) {
            this.bodyguardResources = new BodyguardResources(super.getResources());
        }
        return this.bodyguardResources;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so the static helpers work for the rest of the process.
        MainApplication.context = getApplicationContext();
        BodyguardDatabase.init();
        // APIManager keeps the cache directory in a static field that it reads itself.
        APIManager.cacheDir = getCacheDir();

        // TypeFaceUtil is asked to replace the serif family with the bundled MontserratRegular.ttf
        // asset.
        TypeFaceUtil.overrideFont(getApplicationContext(), "serif", "MontserratRegular.ttf");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load before any other app code runs.
        MultiDex.install(getBaseContext());
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /* FeatureNavigator Implementation */

    @Override
    public void goToSettings() {
        // SettingsActivity reads the tab index and status-bar colour extras; goToAccountSettings
        // sends the same pair plus go_to_current_account.
        final Intent intent = new Intent(mainActivity, SettingsActivity.class);
        intent.putExtra("selected_menu_tab", 4);
        intent.putExtra("status_bar_color", R.color.label);
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void goToAccountSettings() {
        final Intent intent = new Intent(mainActivity, SettingsActivity.class);
        intent.putExtra("selected_menu_tab", 4);
        intent.putExtra("status_bar_color", R.color.label);
        intent.putExtra("go_to_current_account", true);
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void goToFollow(SocialMediaEnum media) {
        Intent intent;

        // Some services get an app route first: for Twitter a custom-scheme link, with the web
        // profile if starting it throws; for Instagram an installed-package check picks the in-app
        // /_u/ link, otherwise the web page. Facebook and YouTube open web pages directly, and any
        // other value does nothing.
        switch (media) {
            case TWITTER: {
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=sampleapp"));
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleapp"));
                    mainActivity.startActivity(intent);
                }
                break;
            }
            case FACEBOOK: {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapp/"));
                mainActivity.startActivity(intent);
                break;
            }
            case INSTAGRAM: {
                try {
                    // getPackageInfo throws when the package is not installed, which sends the
                    // flow to the web link in the catch.
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/sampleapp"));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sampleapp/"));
                }
                mainActivity.startActivity(intent);
                break;
            }
            case YOUTUBE: {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/sampleapp"));
                mainActivity.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void goToWebView(Screen screen) {
        String url = "";
        String title = "";
        String option = "";

        // The theme option is appended to every link below except the help chat's, e.g. the FAQ
        // link plus "&interface=dark" when night mode is on.
        if (this.bodyguardResources.isNightModeActivated()) {
            option = "&interface=dark";
        } else {
            option = "&interface=light";
        }

        final int color = getResources().getColor(R.color.color_primary_dark);
        final Intent intent = new Intent(mainActivity, BGWebView.class);
        // A screen that matches none of the branches still opens BGWebView, but with an empty
        // title and url.
        if (screen instanceof WebViewScreen.FAQ) {
            url = new AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.LANGUAGE, this).faqLink + option;
            title = getString(R.string.settings_links_faq_title);
        } else if (screen instanceof WebViewScreen.CGU) {
            url = new AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.LANGUAGE, this).cguLink + option;
            title = getString(R.string.settings_links_cgu_title);
        } else if (screen instanceof WebViewScreen.PrivacyPolicy) {
            url = new AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.LANGUAGE, this).privacyPolicyLink + option;
            title = getString(R.string.settings_links_privacyPolicy_title);
        } else if (screen instanceof WebViewScreen.TrustUs) {
            url = new AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.LANGUAGE, this).permissionsLink + option;
            title = getString(R.string.socialMediaSelection_trustUs_title);
        } else if (screen instanceof WebViewScreen.MissingSocialMedia) {
            url = new AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.LANGUAGE, this).missingSocialMediaLink + option;
            title = getString(R.string.socialMediaSelection_otherSocialMedia_title);
        } else if (screen instanceof WebViewScreen.HelpChat) {
            // The help chat uses its own activity class and a country-based configuration instead
            // of a language-based one, and gets no theme option.
            intent.setClass(mainActivity, HelpChatWebView.class);
            url = new AppConfiguration(AppConfiguration.ConfigurationLocaleEnum.COUNTRY, this).helpChatLink;
            title = getString(R.string.helpChat_title);

            if (mainActivity instanceof SettingsActivity) {
                intent.putExtra("fromSettings", true);
            }
        }

        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("color", color);
        // REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
        // new one, and startActivityIfNeeded starts nothing when the current activity is already
        // the one that would handle the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mainActivity.startActivityIfNeeded(intent, 0);
    }

    @Override
    public void goToContactUs() {
        String mailto = "hello@sampleapp.example";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of recipients, here the single support address.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailto});

        // The chooser lists every app able to send this message type; if none can, the exception
        // is swallowed and nothing happens.
        try {
            mainActivity.startActivity(Intent.createChooser(emailIntent, getString(R.string.settings_links_contact_title)));
        } catch (ActivityNotFoundException ex) {
            // Ignore exception
        }
    }

    @Override
    public void goToLaunch() {
        final Intent intent = new Intent(mainActivity, LoginActivity.class);
        // The first-run flow always sends code 0, while goToLogin sends the caller's flow and
        // marks the new account as coming from settings.
        intent.putExtra("login_flow_type", LoginFlowTypeEnum.INITIAL.getValue());
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void goToLogin(LoginFlowTypeEnum loginFlowTypeEnum) {
        final Intent intent = new Intent(mainActivity, LoginActivity.class);
        intent.putExtra("login_flow_type", loginFlowTypeEnum.getValue());
        intent.putExtra("new_account_from", "settings");
        this.mainActivity.startActivity(intent);
    }

    /**
     * goToRules, goToReactions, goToUseless and goToAccountInformation share one pattern:
     * LoginActivity gets the flow code and account id, and only the EDIT flow adds a flag naming
     * the settings section to open, here settings_sliders.
     */
    @Override
    public void goToRules(Account account, LoginFlowTypeEnum loginFlowType) {
        final Intent intent = new Intent(mainActivity, LoginActivity.class);
        intent.putExtra("login_flow_type", loginFlowType.getValue());
        intent.putExtra("account_id", account.accountId);
        if (loginFlowType == LoginFlowTypeEnum.EDIT) {
            intent.putExtra("settings_sliders", true);
        }
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void goToReactions(Account account, LoginFlowTypeEnum loginFlowType) {
        final Intent intent = new Intent(mainActivity, LoginActivity.class);
        intent.putExtra("login_flow_type", loginFlowType.getValue());
        intent.putExtra("account_id", account.accountId);
        if (loginFlowType == LoginFlowTypeEnum.EDIT) {
            intent.putExtra("settings_main", true);
        }
        this.mainActivity.startActivity(intent);
    }

    /**
     * Same pattern as goToRules; the EDIT flag is settings_misc.
     */
    @Override
    public void goToUseless(Account account, LoginFlowTypeEnum loginFlowType) {
        final Intent intent = new Intent(mainActivity, LoginActivity.class);
        intent.putExtra("login_flow_type", loginFlowType.getValue());
        intent.putExtra("account_id", account.accountId);
        if (loginFlowType == LoginFlowTypeEnum.EDIT) {
            intent.putExtra("settings_misc", true);
        }
        this.mainActivity.startActivity(intent);
    }

    /**
     * Same pattern as goToRules; the EDIT flag is settings_account_info.
     */
    @Override
    public void goToAccountInformation(Account account, LoginFlowTypeEnum loginFlowType) {
        final Intent intent = new Intent(mainActivity, LoginActivity.class);
        intent.putExtra("login_flow_type", loginFlowType.getValue());
        intent.putExtra("account_id", account.accountId);
        if (loginFlowType == LoginFlowTypeEnum.EDIT) {
            intent.putExtra("settings_account_info", true);
        }
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void goToNoModerationSettings() {
        final Intent intent = new Intent(mainActivity, NoModerationSettingsActivity.class);
        intent.putExtra("selected_menu_tab", 4);
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void goToMain() {
        final Intent intent = new Intent(mainActivity, MainActivity.class);
        intent.putExtra("selected_menu_tab", 0);
        intent.putExtra("status_bar_color", R.color.label);
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void goToMainAfterLogin(String uuid) {
        // Unlike goToMain, this passes the logged-in account's uuid and a white status-bar colour
        // instead of the label colour.
        final Intent intent = new Intent(mainActivity, MainActivity.class);
        intent.putExtra("selected_menu_tab", 0);
        intent.putExtra("status_bar_color", R.color.white);
        intent.putExtra("account_id", uuid);
        this.mainActivity.startActivity(intent);
    }

    /**
     * Finishes the registered activity without clearing the field, which keeps pointing at it
     * until another activity registers itself on start.
     */
    @Override
    public void exitCurrentFlow() {
        mainActivity.finish();
    }
}

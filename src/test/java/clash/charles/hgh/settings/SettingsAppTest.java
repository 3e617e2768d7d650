package clash.charles.hgh.settings;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.R;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.settings.fragments.AccountSettingsFragment;
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** The settings as the user reaches them from the app's icon, and what the API stand-in and the database hold. */
abstract class SettingsAppTest extends AppTest {

    /**
     * The other modes are made by replacing the text "\"enabled\": true", so that spelling must
     * not change.
     */
    static final String SMART = """
            {"data": {"type": "moderation", "attributes": {"smart": true, "enabled": true},
              "relationships": {"rules": {"data": []}, "behaviors": {"data": []}}}}""";

    /** The app from its icon, then the menu's settings tab. */
    void openSettings() {
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        click(R.id.settings_button);
        // "Add an account" shows only once the account list is drawn.
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity && shows("Add an account")));
    }

    /** From settings home, the account's row: its settings once they show its moderation in the given mode. */
    void openAccountSettings(String name, int mode) {
        tap(name);
        // The mode alone can show before loading ends; the hidden progress layout means the
        // moderation has loaded.
        assertTrue(waitFor(() -> mode() == mode && view(R.id.progress_layout).getVisibility() == View.GONE));
    }

    static AccountManager accounts() {
        return AccountManager.Companion.getSharedInstance();
    }

    /** The user taps the shown text, in the open dialog if there is one. */
    void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so it counts only while it shows.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : device.foreground().getWindow().getDecorView();
        tap(root, text);
    }

    /** The moderation mode the account settings show: 0 smart, 1 custom, 2 none; -1 before it shows. */
    int mode() {
        // The mode exists only on the settings activity.
        if (!(device.foreground() instanceof SettingsActivity)) {
            return -1;
        }
        Fragment settings = ((FragmentActivity) device.foreground()).getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // A child fragment manager can be asked for only while the fragment is added.
        Object pager = settings instanceof AccountSettingsFragment && settings.isAdded()
                ? settings.getChildFragmentManager().findFragmentById(R.id.choose_moderation_layout) : null;
        // Read only from a resumed pager, so the selection is the one on screen.
        return pager instanceof ToggleSettingsPagerFragment && ((ToggleSettingsPagerFragment) pager).isResumed()
                ? ((ToggleSettingsPagerFragment) pager).getSelectedRadioButton() : -1;
    }

    static boolean shown(int id, View root) {
        // The view must exist under root. INVISIBLE and GONE both count as not shown.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** "smart enabled" of the moderation the API stand-in holds for the account, e.g. "false true". */
    static String serverModeration(String socialMedia, String id) {
        JsonObject account = new JsonParser().parse(server.account(socialMedia, id)).getAsJsonObject();
        // The account must have a moderation object; a null one makes this throw.
        JsonObject attributes = account.getAsJsonObject("moderation").getAsJsonObject("data").getAsJsonObject("attributes");
        return attributes.get("smart").getAsBoolean() + " " + attributes.get("enabled").getAsBoolean();
    }

    /** The same of the account the app's database holds. */
    static String storedModeration(String id) {
        // The account must be stored here, or the next line throws.
        Account account = accounts().getAccount(id);
        return account.moderation.smart + " " + account.moderation.enabled;
    }
}

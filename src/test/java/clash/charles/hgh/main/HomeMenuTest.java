/*
 * Checks the home screen for an account whose protection is switched off and whose follower count
 * is -1, then walks the bottom menu. data() serves that account once for the class. The test
 * connects it, starts the app from its icon, follows the "Protection paused" button to the
 * account's settings and back, then taps each tab from the screen the previous tab opened.
 */
package clash.charles.hgh.main;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.GoodActionActivity;
import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.commentsactivities.comments.activities.FanCommentsActivity;
import clash.charles.hgh.settings.SettingsActivity;
import clash.charles.hgh.settings.fragments.AccountSettingsFragment;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A paused protection and an unknown follower count on the home screen, its way to the account's settings, and the menu's tabs. */
public class HomeMenuTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        // The -1 tally and the "enabled": false attribute drive the two checks below; the rules
        // and behaviours are empty.
        serve("""
                {"accounts": {"twitter": {"follower_tally": -1, "moderation": {"data": {"type": "moderation",
                  "attributes": {"smart": true, "enabled": false},
                  "relationships": {"rules": {"data": []}, "behaviors": {"data": []}}}}}}}""");
    }

    @Test
    public void pausedProtectionOpensTheAccountSettingsAndTabsOpenTheirScreens() {
        connected("twitter", "menu-token");
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && shows("Protection paused")));
        // INVISIBLE, unlike GONE, keeps the count's space in the layout while hiding it.
        assertEquals(View.INVISIBLE, view(R.id.follower_count_text_view).getVisibility());

        click(R.id.not_active_protection_button);
        // Both the activity and the fragment in main_layout are checked, so the button must open
        // the account's settings and not just the settings home.
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity && ((FragmentActivity) device.foreground())
                .getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof AccountSettingsFragment));
        // Finishing settings returns to MainActivity, where the menu walk starts.
        device.foreground().finish();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));

        // The two arrays pair up by index; the last tab brings the walk back to the home screen.
        int[] tabs = {R.id.fans_button, R.id.help_us_button, R.id.deleted_button, R.id.settings_button, R.id.main_button};
        Class<?>[] screens = {FanCommentsActivity.class, GoodActionActivity.class, DeletedCommentsActivity.class,
                SettingsActivity.class, MainActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            Class<?> screen = screens[i];
            click(tabs[i]);
            // The screen's simple name is the failure message, so a failing run names the tab
            // whose screen did not open.
            assertTrue(screen.getSimpleName(), waitFor(() -> screen.isInstance(device.foreground())));
        }
    }
}

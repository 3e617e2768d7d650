/*
 * Covers two branches of the mode choice in an account's settings. A child's account has its mode
 * choice blocked, so tapping "Custom moderation" changes nothing, either on screen or on the
 * server. An account with moderation disabled opens in mode 2, with the rule and filter editors
 * blocked, and choosing smart enables moderation again on the server and in the database.
 */
package clash.charles.hgh.settings;

import android.view.View;

import clash.charles.hgh.R;

import java.time.Year;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mode per age and current mode: a child's stays as chosen for it; a disabled one shows "none" and smart turns it back on. */
public class ModerationBranchesTest extends SettingsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        // The birth date is June 1st ten years before the current year, so the account is aged 9
        // or 10 on any run date; tw-off is SMART with enabled turned to false.
        serve("{\"accounts\": {"
                + "\"twitter/tw-child\": {\"user_name\": \"Kid\", \"sex_code\": 2, \"birth_date\": \"" + Year.now().minusYears(10)
                + "-06-01T00:00:00Z\", \"moderation\": " + SMART + "},"
                + "\"twitter/tw-off\": {\"user_name\": \"Off\", \"moderation\": " + SMART.replace("\"enabled\": true", "\"enabled\": false") + "}}}");
    }

    @Test
    public void aChildCannotSwitchAndSmartTurnsModerationBackOn() {
        connected("twitter", "tw-child");
        connected("twitter", "tw-off");
        openSettings();
        openAccountSettings("Kid", 0);
        // The blocker view covers the mode choice, so the user cannot switch it.
        assertTrue(shown(R.id.choose_moderation_blocker_view, device.foreground().getWindow().getDecorView()));
        tap("Custom moderation");
        // One second of run time gives any request a chance to go out, and then nothing may have
        // changed: still mode 0 on screen and "true true" on the server.
        device.run(1000);
        assertEquals(0, mode());
        assertEquals("true true", serverModeration("twitter", "tw-child"));

        click(R.id.back);
        // Disabled moderation shows as mode 2, "none".
        openAccountSettings("Off", 2);
        View screen = device.foreground().getWindow().getDecorView();
        assertFalse(shown(R.id.choose_moderation_blocker_view, screen));
        assertTrue(shown(R.id.moderation_rule_blocker_view, screen) && shown(R.id.useless_blocker_view, screen));
        tap("Smart moderation");
        assertTrue(waitFor(() -> serverModeration("twitter", "tw-off").equals("true true")));
        assertTrue(waitFor(() -> storedModeration("tw-off").equals("true true")));
        // The filter editor's blocker goes away once smart moderation is on.
        assertFalse(shown(R.id.useless_blocker_view, screen));
    }
}

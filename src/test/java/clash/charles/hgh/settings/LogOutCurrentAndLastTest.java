/*
 * Logs out two Twitter accounts one after the other from their settings. After the first, the
 * remaining account must be current and still listed. After the last, the app must return to
 * LoginActivity with flow type 0 and an empty account list. Each step also checks the reason code
 * the server received for the reason the user tapped.
 */
package clash.charles.hgh.settings;

import clash.charles.hgh.R;
import clash.charles.hgh.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Logging out the current account makes the other one current; logging out the last one goes back to the launch screen. */
public class LogOutCurrentAndLastTest extends SettingsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{\"accounts\": {\"twitter/tw-other\": {\"user_name\": \"Marc\"}, \"twitter/tw-current\": {\"user_name\": \"Lena\"}}}");
    }

    @Test
    public void theOtherBecomesCurrentThenTheLastGoesToLaunch() {
        connected("twitter", "tw-other");
        connected("twitter", "tw-current");
        openSettings();
        logOut("Lena", "I don't need it any more");
        assertTrue(waitFor(() -> accounts().getAccount("tw-current") == null && shows("Marc") && !shows("Lena")));
        assertEquals("useless", server.logoutReason("twitter", "tw-current"));
        assertEquals("tw-other", accounts().getCurrentAccount().accountId);

        logOut("Marc", "Another reason");
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity));
        // The launch screen is opened with flow type 0; -1 would mean the extra is missing.
        assertEquals(0, device.foreground().getIntent().getIntExtra("login_flow_type", -1));
        // "Another reason" reaches the server as "other".
        assertEquals("other", server.logoutReason("twitter", "tw-other"));
        assertTrue(accounts().getAccountsList().getValue().isEmpty());
    }

    /**
     * The same dialog order for each account: open its settings in mode 0, tap the logout icon,
     * confirm with "Yes", then pick the reason; tap() looks in the dialog when one is showing.
     */
    private void logOut(String name, String reason) {
        openAccountSettings(name, 0);
        click(R.id.logout_icon);
        tap("Yes");
        tap(reason);
    }
}

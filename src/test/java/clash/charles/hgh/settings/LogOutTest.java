/*
 * Logs out one account and checks that it is gone from the server and from the phone's database,
 * with its reason code recorded. Afterwards the settings home must list only the other account,
 * which must also be the current one.
 */
package clash.charles.hgh.settings;

import clash.charles.hgh.R;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Logging an account out with a reason: the server and the phone forget it, the other account stays listed and current. */
public class LogOutTest extends SettingsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{\"accounts\": {\"twitter/tw-leave\": {\"user_name\": \"Marc\"}, \"youtube/yt-stay\": {\"user_name\": \"Ana\"}}}");
    }

    @Test
    public void forgetsTheAccountWithTheReasonGiven() {
        connected("twitter", "tw-leave");
        connected("youtube", "yt-stay");
        openSettings();
        openAccountSettings("Marc", 0);
        click(R.id.logout_icon);
        tap("Yes");
        tap("The moderation doesn't suit me");

        assertTrue(waitFor(() -> server.account("twitter", "tw-leave") == null));
        // "The moderation doesn't suit me" reaches the server as "not_satisfied_by_technology".
        assertEquals("not_satisfied_by_technology", server.logoutReason("twitter", "tw-leave"));
        assertTrue(waitFor(() -> accounts().getAccount("tw-leave") == null));
        // "Add an account" showing means the screen is back on the settings home after the logout.
        assertTrue(waitFor(() -> shows("Ana") && shows("Add an account") && !shows("Marc")));
        assertEquals("yt-stay", accounts().getCurrentAccount().accountId);
    }
}

/*
 * Checks the two cases in which an account's row in settings leads to
 * NoModerationSettingsActivity: a server that refuses the account's token, and an account with
 * null moderation. Back from that screen returns to the settings home, and its reconnect button
 * starts the Twitter sign-in.
 */
package clash.charles.hgh.settings;

import android.content.Intent;

import clash.charles.hgh.R;
import clash.charles.hgh.database.entities.accounts.Account;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An account the server refuses, or has no moderation for, leads to the screen that reconnects it through the sign-in. */
public class NoModerationTest extends SettingsAppTest {

    @BeforeClass
    public static void data() throws Exception {
        // tw-none is served with moderation null, while tw-revoked is served normally.
        serve("{\"accounts\": {\"twitter/tw-revoked\": {\"user_name\": \"Marc\"},"
                + " \"twitter/tw-none\": {\"user_name\": \"Paul\", \"moderation\": null}}}");
    }

    @Test
    public void reconnectsThroughTheSignIn() {
        Account revoked = connected("twitter", "tw-revoked");
        // The stored token is replaced with "revoked" and written back, so the app's requests for
        // this account carry a token that the server refuses.
        revoked.authentication.apiToken = "revoked";
        accounts().insertAccount(revoked, false);
        connected("twitter", "tw-none");
        openSettings();

        tap("Marc");
        assertTrue(waitFor(() -> device.foreground() instanceof NoModerationSettingsActivity));
        device.foreground().onBackPressed();
        assertTrue(waitFor(() -> device.foreground() instanceof SettingsActivity && shows("Paul")));

        tap("Paul");
        assertTrue(waitFor(() -> device.foreground() instanceof NoModerationSettingsActivity));
        click(R.id.reconnect_button);
        List<Intent> external = device.external();
        assertTrue(waitFor(() -> !external.isEmpty()));
        // The last outgoing intent is the one sent by the reconnect button; it must carry the
        // Twitter SDK's authorize action.
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, external.get(external.size() - 1).getAction());
    }
}

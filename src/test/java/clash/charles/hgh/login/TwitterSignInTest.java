/*
 * Checks a Twitter sign-in for an account the server already knows. It reaches the confirmation
 * screen, the account is stored in the manager, and the finish button opens home with that account
 * as current.
 */
package clash.charles.hgh.login;

import android.app.Activity;
import android.content.Intent;

import clash.charles.hgh.R;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.managers.AccountManager;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Twitter: a known account signs in again, is stored and reaches the confirmation, then home on it. */
public class TwitterSignInTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{\"accounts\": {\"twitter\": {\"user_name\": \"tw\", \"display_name\": \"Tweety\"}}}");
        // Preparing "tw-token" before the run makes the sign-in find an existing account, so it
        // leads to the confirmation screen rather than the wizard.
        server.signIn("twitter", "tw-token");
    }

    @Test
    public void knownAccountIsStoredAndOpensHome() {
        choose("Twitter");
        answer(TwitterAuthClient.ACTION_AUTHORIZE, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token")
                .putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret"));
        // The finish button appears only on the confirmation screen.
        assertTrue(waitFor(() -> view(R.id.finished_button) != null));
        AccountManager accounts = AccountManager.Companion.getSharedInstance();
        // The accounts list is checked for a value before the lookup, since storing the account
        // happens after the confirmation screen appears.
        assertTrue(waitFor(() -> accounts.getAccountsList().getValue() != null && accounts.getAccount("tw-token") != null));

        click(R.id.finished_button);
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        // The signed-in account, keyed by its token, is the one home opens on.
        assertEquals("tw-token", accounts.getCurrentAccount().accountId);
    }
}

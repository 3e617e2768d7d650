/*
 * Checks a Twitch sign-in through AppAuth. The browser page must ask to verify the user again, and
 * the app's redirect with a code creates a new account, which goes on to the account information
 * screen.
 */
package clash.charles.hgh.login;

import android.content.Intent;
import android.net.Uri;

import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Twitch, through AppAuth: the code of the app's redirect creates a new account, which goes on into the settings wizard. */
public class TwitchSignInTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        // No accounts are served, so the code creates a new account.
        serve("{}");
    }

    @Test
    public void newAccountGoesOnIntoTheWizard() {
        choose("Twitch");
        Uri page = browsed("id.twitch.tv");
        assertEquals("true", page.getQueryParameter("force_verify"));
        // The state is copied from the opened page so that the app accepts the redirect.
        device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("clash.charles.hgh:/oauth2redirect?code=twitch-code&state="
                + page.getQueryParameter("state"))));
        assertTrue(waitFor(() -> screen() instanceof SocialMediaAccountInformationFragment));
        assertNotNull(server.account("twitch", "twitch-code"));
    }
}

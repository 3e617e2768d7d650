/*
 * Checks a YouTube sign-in with a personal account. Google Sign-In's server auth code creates a
 * new account, and the flow goes on to the account information screen.
 */
package clash.charles.hgh.login;

import android.app.Activity;
import android.content.Intent;

import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** YouTube, personal account: Google Sign-In's server auth code creates a new account, which goes on into the settings wizard. */
public class YoutubeSignInTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        // No accounts are served, so the code "yt-code" creates a new account.
        serve("{}");
    }

    @Test
    public void newAccountGoesOnIntoTheWizard() {
        choose("YouTube");
        tap("Personal account");
        answer(GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, "yt-code"));
        assertTrue(waitFor(() -> screen() instanceof SocialMediaAccountInformationFragment));
        // The server keys the created account by the auth code.
        assertNotNull(server.account("youtube", "yt-code"));
    }
}

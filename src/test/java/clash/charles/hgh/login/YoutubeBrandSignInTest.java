package clash.charles.hgh.login;

import android.content.Intent;
import android.net.Uri;

import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaSelectionFragment;
import clash.charles.hgh.managers.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * YouTube, brand account, through AppAuth: the provider's page opens in the browser, the run
 * plays it by opening the app's redirect with a code; the known account reaches the confirmation,
 * and "protect another" leads back to the selection.
 */
public class YoutubeBrandSignInTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{}");
        // Signed in beforehand, so brand-code is a known account and leads to the confirmation.
        server.signIn("youtube", "brand-code");
    }

    @Test
    public void knownBrandAccountIsStoredThenAnotherCanBeAdded() {
        choose("YouTube");
        tap("Brand account");
        Uri page = browsed("accounts.google.com");
        // The page must carry the client id from the app's configuration.
        assertEquals("YOUR_GOOGLE_CLIENT_ID", page.getQueryParameter("client_id"));
        // The code matches the account signed in above; the state ties the redirect to this
        // request.
        device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("clash.charles.hgh:/oauth2redirect?code=brand-code&state="
                + page.getQueryParameter("state"))));
        // The protect-another button exists only on the confirmation screen.
        assertTrue(waitFor(() -> view(R.id.protect_another) != null));
        AccountManager accounts = AccountManager.Companion.getSharedInstance();
        assertTrue(waitFor(() -> accounts.getAccountsList().getValue() != null && accounts.getAccount("brand-code") != null));

        click(R.id.protect_another);
        assertTrue(waitFor(() -> screen() instanceof SocialMediaSelectionFragment));
    }
}

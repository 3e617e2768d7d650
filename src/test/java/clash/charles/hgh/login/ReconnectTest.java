/*
 * Checks that a stored Twitter account whose served record marks its credentials invalid opens on
 * home as "Account disconnected", and that its reconnect button signs it in again. The run answers
 * Twitter's authorize screen with the account's own token, then waits until the banner, the button
 * and the account manager all show the account as valid. The server then marks the account invalid
 * again, and the Deleted tab's logged-out view offers the same reconnect.
 */
package clash.charles.hgh.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import clash.charles.hgh.R;
import clash.charles.hgh.commentsactivities.comments.activities.DeletedCommentsActivity;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.managers.AccountManager;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** An account whose network no longer takes its credentials shows as disconnected; its reconnect button signs it in again. */
public class ReconnectTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        // The false credentials flag on this record is what makes home show the disconnected
        // banner.
        serve("{\"accounts\": {\"twitter/tw-old\": {\"user_name\": \"tweety\", \"is_social_media_credentials_valid\": false}}}");
    }

    @Test
    public void reconnectButtonSignsTheAccountInAgain() {
        // The account is stored before the icon is tapped, since the wait below expects
        // MainActivity in front rather than the launch screen.
        connected("twitter", "tw-old");
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && shows("Account disconnected")));

        click(R.id.reconnect_button);
        // The token is "tw-old", the account's own id, so the sign-in renews this account; the
        // check below reads it back under that id.
        answer(TwitterAuthClient.ACTION_AUTHORIZE, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-old")
                .putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret"));
        AccountManager accounts = AccountManager.Companion.getSharedInstance();
        // The banner, the button and the manager's flag can change at different moments, so all
        // three are waited for together.
        assertTrue(waitFor(() -> shows("Protection active")
                && view(R.id.reconnect_button).getVisibility() != View.VISIBLE
                && accounts.getAccount("tw-old").isSocialMediaCredentialsValid));

        // the network drops the credentials again, the home's reload shows it; the Deleted tab reconnects too
        server.update("twitter", "tw-old", "{\"is_social_media_credentials_valid\": false}");
        // Nothing here asks for a reload; the wait depends on home reloading the account by itself
        // after the server's change.
        assertTrue(waitFor(() -> shows("Account disconnected")));
        click(R.id.deleted_button);
        assertTrue(waitFor(() -> device.foreground() instanceof DeletedCommentsActivity
                && view(R.id.logged_out_view).getVisibility() == View.VISIBLE));
        click(R.id.reconnect_button);
        answer(TwitterAuthClient.ACTION_AUTHORIZE, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-old")
                .putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret"));
        // The logged-out view hides once the account is valid again.
        assertTrue(waitFor(() -> view(R.id.logged_out_view).getVisibility() != View.VISIBLE));
    }
}

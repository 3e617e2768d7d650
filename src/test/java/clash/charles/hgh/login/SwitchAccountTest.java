/*
 * Checks the header's account sheet with two stored accounts. Picking the other user's name makes
 * that account current and shows its name in the header. The sheet's "Add an account" row opens
 * LoginActivity on the selection screen, and pressing back returns home without changing the
 * current account.
 */
package clash.charles.hgh.login;

import android.widget.TextView;

import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaSelectionFragment;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.managers.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The header's account sheet: another stored account becomes the one shown; its last row opens the selection to add one. */
public class SwitchAccountTest extends SignInTest {

    @BeforeClass
    public static void data() throws Exception {
        serve("{\"accounts\": {\"twitter/tw-a\": {\"user_name\": \"alice\"}, \"youtube/yt-b\": {\"user_name\": \"bob\"}}}");
    }

    @Test
    public void switchesToAnotherAccountAndOpensTheSelectionToAddOne() {
        connected("twitter", "tw-a");
        // The header starts on "bob", the account connected second.
        connected("youtube", "yt-b");
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity && header().equals("bob")));

        click(R.id.toggle_account_layout);
        // Rows in the sheet are found by the user name they show.
        tap("alice");
        AccountManager accounts = AccountManager.Companion.getSharedInstance();
        // The manager's current account and the header's text are waited for together.
        assertTrue(waitFor(() -> "tw-a".equals(accounts.getCurrentAccount().accountId) && header().equals("alice")));

        click(R.id.toggle_account_layout);
        tap("Add an account");
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity && screen() instanceof SocialMediaSelectionFragment));
        assertTrue(shows("Add another account"));
        // Leaving the selection with back must keep tw-a, the account picked before, as current.
        device.foreground().onBackPressed();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        assertEquals("tw-a", accounts.getCurrentAccount().accountId);
    }

    private String header() {
        // Reads the header's name from the user_name_text_view TextView, which must be present in
        // the screen in front.
        return ((TextView) view(R.id.user_name_text_view)).getText().toString();
    }
}

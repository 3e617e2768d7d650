/*
 * Opens the help-us tab from the home menu with one connected account and follows its add-account
 * row into the login flow. The tab shows the account's header and highlights its own label.
 * Leaving the login screen with back returns to the tab.
 */
package clash.charles.hgh.helpus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.GoodActionActivity;
import clash.charles.hgh.R;
import clash.charles.hgh.login.LoginActivity;
import clash.charles.hgh.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "help us" tab from the menu: tab 2 with the account's header, whose add-account row tells the login it came from there. */
public class HelpUsTabTest extends AppTest {

    @BeforeClass
    public static void data() throws Exception {
        // The header can be recognised by the user_name mila_tw.
        serve("{\"accounts\": {\"twitter\": {\"user_name\": \"mila_tw\", \"display_name\": \"Mila\"}}}");
    }

    @Test
    public void opensAsTabTwoAndAddsAnAccountFromHelpUs() {
        connected("twitter", "help-token");
        device.tapAppIcon();
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));

        click(R.id.help_us_button);
        assertTrue(waitFor(() -> device.foreground() instanceof GoodActionActivity && shows("mila_tw")));
        int highlighted = device.foreground().getColor(R.color.color_primary);
        assertEquals(highlighted, ((TextView) view(R.id.help_us_text)).getCurrentTextColor());
        // Only the tab's own label takes the primary colour; the main text keeps a different one.
        assertTrue(highlighted != ((TextView) view(R.id.main_text)).getCurrentTextColor());

        click(R.id.toggle_account_layout);
        ViewGroup rows = view(R.id.choose_account_recycler_view);
        // Two rows: the one connected account, then add-account.
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        View addAccount = rows.getChildAt(1);
        addAccount.performClick();
        assertTrue(waitFor(() -> device.foreground() instanceof LoginActivity && view(R.id.trust_us_button) != null));
        // The login screen is told through the "new_account_from" extra that it was opened from
        // help-us.
        assertEquals("help_us", device.foreground().getIntent().getStringExtra("new_account_from"));
        // back from the choice of networks returns to the tab
        device.foreground().onBackPressed();
        assertTrue(waitFor(() -> device.foreground() instanceof GoodActionActivity));
    }
}

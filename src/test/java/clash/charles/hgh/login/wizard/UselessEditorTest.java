/*
 * Checks that the filter editor, opened on its own in the edit flow for a stored Twitter account,
 * changes only the rules its switches drive and then hands back to the home screen. data() serves
 * the account's seven rules once for the class. Each test opens the editor with its own token
 * through openEditor, waits for SocialMediaMiscSettingsFragment, and then acts on its rows by
 * their labels.
 */
package clash.charles.hgh.login.wizard;

import androidx.appcompat.widget.SwitchCompat;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaMiscSettingsFragment;
import clash.charles.hgh.main.MainActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "useless" content filters opened alone from the account settings replace those rules only, and return. */
public class UselessEditorTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
        // Each rule is written as kind, level, scope and channel, and the last argument adds a
        // behaviour that hides comments on posts; Ads is served at level 0 and Link at level 4.
        serve("{\"accounts\": {\"twitter\": {\"sex_code\": 2, \"birth_date\": \"1990-05-01T00:00:00Z\", \"moderation\": "
                + moderation(false, Arrays.asList("Insult 3 individual Post", "Threat 4 global Post", "Ads 0 individual Post",
                "Link 4 individual Post", "Scam 4 individual Post", "Spam 4 individual Post", "Useless 0 individual Post"),
                "{\"channel\": \"Post\", \"hide_comment\": true}") + "}}}");
    }

    @Test
    public void savesTheFiltersAndKeepsTheOtherRules() {
        openEditor("twitter", "useless-token", (app, account) -> app.goToUseless(account, LoginFlowTypeEnum.EDIT));
        waitForScreen(SocialMediaMiscSettingsFragment.class);
        // Link is served at level 4, so the "Hide links" switch must show checked once the rows
        // hold the served rules; waiting for that keeps the clicks below from landing before the
        // rules are bound.
        assertTrue(waitFor(() -> ((SwitchCompat) row("Hide links").findViewById(R.id.sub_fragment_switch)).isChecked()));

        row("Hide ads").findViewById(R.id.sub_fragment_switch).performClick();
        row("Hide links").findViewById(R.id.sub_fragment_switch).performClick();
        click(R.id.continue_button);

        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        // One click on each switch moves Ads from 0 to 4 and Link from 4 to 0, while the other
        // five rules stay as served; the expected list is sorted by kind, unlike the served one.
        assertEquals(Arrays.asList("Ads 4 individual Post", "Insult 3 individual Post", "Link 0 individual Post",
                "Scam 4 individual Post", "Spam 4 individual Post", "Threat 4 global Post", "Useless 0 individual Post"),
                rules(stored("twitter", "useless-token")));
    }

    @Test
    public void aScreenShownAgainKeepsItsOneSettingsPage() {
        openEditor("twitter", "again-token", (app, account) -> app.goToUseless(account, LoginFlowTypeEnum.EDIT));
        waitForScreen(SocialMediaMiscSettingsFragment.class);
        // The same fragment shown a second time must still hold a single settings page.
        assertEquals(1, settingsPages(shownAgain(SocialMediaMiscSettingsFragment.class)));
    }
}

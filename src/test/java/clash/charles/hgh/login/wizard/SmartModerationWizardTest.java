/*
 * Walks a new Twitter account through the wizard as an organisation. After the kind carousel is
 * set, smart moderation is chosen, and the wizard goes from the moderation choice straight to the
 * useless-content filters, with no slider or reaction step. The stored account is then checked for
 * sex_code 9, smart set on, and a fixed rule list.
 */
package clash.charles.hgh.login.wizard;

import android.view.View;

import clash.charles.hgh.R;
import clash.charles.hgh.login.fragments.SocialMediaAccountInformationFragment;
import clash.charles.hgh.login.fragments.SocialMediaConfirmationFragment;
import clash.charles.hgh.login.fragments.SocialMediaMiscSettingsFragment;
import clash.charles.hgh.login.fragments.socialMediaSliders.SocialMediaModerationSelectionFragment;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An organisation with smart moderation skips the sliders and reactions: it gets an organisation's moderation. */
public class SmartModerationWizardTest extends SettingsScreens {

    @BeforeClass
    public static void data() throws Exception {
        serve("{}");
    }

    @Test
    public void organisationGetsTheSmartModeration() {
        signInNewTwitterAccount("brand-token");
        waitForScreen(SocialMediaAccountInformationFragment.class);
        // Position 22 of the kind carousel is the organisation, and choosing it makes the age
        // blocker view visible.
        select(R.id.user_kind_carousel, 22);
        assertEquals(View.VISIBLE, view(R.id.age_blocker_view).getVisibility());
        click(R.id.continue_button);

        waitForScreen(SocialMediaModerationSelectionFragment.class);
        // the screen's view is made again, as when it comes back from the back stack: it keeps its one settings page
        assertEquals(1, settingsPages(shownAgain(SocialMediaModerationSelectionFragment.class)));
        row("Smart moderation").findViewById(R.id.sub_fragment_radio_button).performClick();
        click(R.id.continue_button);

        waitForScreen(SocialMediaMiscSettingsFragment.class);
        // Turns Useless from its default of 0 to 4 in the stored rules.
        row("Hide useless comments").findViewById(R.id.sub_fragment_switch).performClick();
        click(R.id.continue_button);

        waitForScreen(SocialMediaConfirmationFragment.class);
        JsonObject account = stored("twitter", "brand-token");
        assertEquals(9, account.get("sex_code").getAsInt());
        assertTrue(moderationAttributes(account).get("smart").getAsBoolean());
        // These severities differ from the custom flow's, for example insult 2 and mockery 1, and
        // racism stays global.
        assertEquals(Arrays.asList(
                "Ads 0 individual Post", "Hate 4 global Post", "Homophobia 4 global Post", "Insult 2 individual Post",
                "Link 0 individual Post", "Misogyny 3 global Post", "Mockery 1 individual Post",
                "Moral Harassment 2 individual Post", "Racism 4 global Post", "Scam 4 individual Post",
                "Sexual Harassment 3 individual Post", "Spam 4 individual Post", "Threat 4 individual Post",
                "Troll 1 individual Post", "Useless 4 individual Post"), rules(account));
    }
}
